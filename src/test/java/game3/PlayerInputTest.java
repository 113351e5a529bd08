package game3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game3.code.main.Game;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/** Taps on the canvas and the player's walk, run by the game loop's own frames. */
public class PlayerInputTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        Game.hideDialogs();
    }

    /** The canvas gets a tap at game pixel (x, y), as the host delivers it in screen pixels. */
    static void tap(int x, int y) throws InterruptedException {
        // Game pixels are multiplied by the scale; with a scale of 2, a tap at (10, 20) arrives as
        // (20, 40).
        Game.screen.pointerPressed(x * Graphics.scale, y * Graphics.scale);
        // One whole frame passes between press and release so the press is handled on its own.
        Host.frames(1);
        Host.betweenFrames(() -> Game.screen.pointerReleased(x * Graphics.scale, y * Graphics.scale)); // a frame that ends meanwhile would clear it unseen
        Host.frames(2);
    }

    @Test
    public void aTappedPopupButtonAnswersItsListenerAndThePopupCloses() throws Exception {
        final List<Integer> pressed = new ArrayList<Integer>();
        Listener listener = new Listener() {
            public void drawEntry(Graphics g, int x, int y, int i, Object o) {
            }

            public void onEvent(int id, Object data) {
                pressed.add(id);
            }
        };
        ObjectList buttons = new ObjectList();
        buttons.add(new Button("Trade", listener, 1));
        buttons.add(new Button("Party", listener, 2));
        Game.popup.show(buttons);
        Button party = (Button) buttons.get(1);
        // The tap lands on the middle of the second button.
        tap(party.x + party.w / 2, party.y + party.h / 2);
        // Only the tapped button reports, and it reports once.
        assertEquals("[2]", pressed.toString());
        assertFalse(Game.popup.visible);
    }

    /** The corner tile (0, 0) is behind the wall of column 1: the way round goes through row 4. */
    @Test
    public void thePlayerWalksRoundTheWallToTheTappedTile() throws Exception {
        Host.receive(WorldMessagesTest.worldState(2, 0, 7, "Meadow"));
        Host.frames(2);
        assertSame("the map is shown", Game.world, Panel.active);
        Hero p = Assets.player;
        // These are pixel coordinates: 8 >> 4 = 0, so the target is tile (0, 0).
        Game.world.walkTo(8, 8);
        boolean wentRound = false;
        long end = System.currentTimeMillis() + 10000;
        // Each position is checked once per new game tick; the loop polls every millisecond and
        // gives up after 10 seconds.
        for (int tick = Game.tick; System.currentTimeMillis() < end; Thread.sleep(1)) {
            if (tick == Game.tick) {
                continue;
            }
            tick = Game.tick;
            // A tile is 16 pixels, so the shift turns the position into a tile.
            int col = p.posX >> 4, row = p.posY >> 4;
            // Cells are read 6 per row after 2 leading entries; column 1 of row 4 is entry 2 + 24
            // + 1 = 27. The test message reads a value of 1 as a wall.
            assertNotEquals("on a wall at " + col + "," + row, 1, Flags.cells[2 + row * 6 + col]);
            wentRound |= row == 4;
            // The walk is over only when no path is left and the position has reached its
            // destination.
            if (((Player) p).path == null && p.posX == p.destX && p.posY == p.destY) {
                break;
            }
        }
        assertTrue("went round the wall", wentRound);
        assertEquals(0, p.posX >> 4);
        assertEquals(0, p.posY >> 4);
    }

    /** The server moves the player to another map mid-walk: the player stands where it is put. */
    @Test
    public void aNewMapEndsTheWalkInProgress() throws Exception {
        Host.receive(WorldMessagesTest.worldState(2, 0, 7, "Meadow"));
        Game.world.walkTo(8, 8);
        Host.frames(3);
        Host.receive(WorldMessagesTest.worldState(4, 4, 8, "Swamp"));
        // Twenty frames give a walk that wrongly survived the map change time to move the player.
        Host.frames(20);
        // 64 pixels is tile 4 (64 >> 4). The walk toward (8, 8) must not have moved the player
        // afterwards.
        assertEquals(64, Assets.player.posX);
        assertEquals(64, Assets.player.posY);
    }
}
