package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import code.main.App;
import org.junit.Test;

/** The player walks where the screen is tapped, round the walls, and the server hears of it. */
public class MoveTest {

    /** A tap on a free tile walks the player there tile by tile. */
    @Test
    public void aTapWalksThePlayerToTheTappedTile() throws Exception {
        Host.joinStandIn();
        Player p = Game.player;
        int tx = (p.posX >> 4) + 3, ty = p.posY >> 4;
        while (!Flags.isFree(tx + ty * Flags.mapWidth)) {
            tx--;
        }
        App.canvas.pointerPressed((tx * 16 + 8 - Panel.left) * Canvas2.scale, (ty * 16 + 8 - Panel.top) * Canvas2.scale);
        App.canvas.pointerReleased((tx * 16 + 8 - Panel.left) * Canvas2.scale, (ty * 16 + 8 - Panel.top) * Canvas2.scale);
        long end = System.currentTimeMillis() + 5000;
        while ((p.posX >> 4 != tx || p.posY >> 4 != ty) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(tx, p.posX >> 4);
        assertEquals(ty, p.posY >> 4);
        assertTrue("the path is walked", ((GameScreen) p).pendingCells == null || ((GameScreen) p).pendingIndex > 0);
    }
}
