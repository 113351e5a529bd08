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
        // Starts three tiles to the right of the player, on its row, and steps left until a tile
        // is free and empty.
        int tx = (p.posX >> 4) + 3, ty = p.posY >> 4;
        // The tile's index counts by rows: tx + ty × map width.
        while (!Flags.isFree(tx + ty * Flags.mapWidth) || somethingAt(tx, ty)) {
            tx--;
        }
        long start = System.currentTimeMillis(), end = start + 8000;
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream(); // the stand-in's lines: what it hears
        System.setOut(new java.io.PrintStream(log, true));
        try {
            while ((p.posX >> 4 != tx || p.posY >> 4 != ty) && System.currentTimeMillis() < end) {
                if (p.posX == p.destX && p.posY == p.destY) { // at rest: the tap (again, if it fell on a monster walking by)
                    // The tile's centre in map pixels, less the camera, times the scale. For
                    // example, tile 10 with left 0 and scale 2 gives (168) × 2 = 336.
                    int x = (tx * 16 + 8 - Panel.left) * Graphics.scale, y = (ty * 16 + 8 - Panel.top) * Graphics.scale;
                    App.canvas.pointerPressed(x, y);
                    App.canvas.pointerReleased(x, y);
                }
                Thread.sleep(300);
            }
        } finally {
            System.setOut(out);
        }
        assertEquals(tx, p.posX >> 4);
        assertEquals(ty, p.posY >> 4);
        // The limit -1 keeps a trailing empty part, so the count is right even when the log ends
        // with a match.
        int sent = log.toString().split("<- " + p.name + " 4 move", -1).length - 1;
        // At most one place a second, plus two for the first and last sends.
        assertTrue("the place sent (4) at most once a second: " + sent, sent >= 1 && sent <= 2 + (System.currentTimeMillis() - start) / 1000);
    }

    private static boolean somethingAt(int tx, int ty) {
        for (int i = 0; i < App.screen.entities.size(); i++) {
            Entity e = (Entity) App.screen.entities.get(i);
            // Anything within 24 pixels across or 48 up or down of the tile's centre takes the
            // tile.
            if (e != Game.player && MathUtil.abs(e.posX - tx * 16 - 8) < 24 && MathUtil.abs(e.posY - ty * 16 - 8) < 48) {
                return true;
            }
        }
        return false;
    }
}
