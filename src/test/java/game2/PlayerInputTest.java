package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/** Taps on the canvas and the player's walk, run by the game loop's own frames. */
public class PlayerInputTest {

    /**
     * Waits up to 10 s for the login to store the user and to put the player among the screen's
     * units, then closes the dialogs the login opened so that taps reach the map.
     */
    @BeforeClass
    public static void start() throws Exception {
        Host.joinStandIn();
        long end = System.currentTimeMillis() + 10000;
        while ((Storage.user == null || !GameCanvas.screen.units.contains(Assets.player)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        GameCanvas.closeDialogs();
    }

    /** The canvas gets a tap at game pixel (x, y), as the host delivers it in screen pixels. */
    static void tap(int x, int y) throws InterruptedException {
        GameCanvas canvas = GameCanvas.canvas;
        // The host delivers screen pixels, which are game pixels times Graphics.pixelScale: with a
        // scale of 2, a tap at (10, 20) arrives as (20, 40).
        canvas.pointerPressed(x * Graphics.pixelScale, y * Graphics.pixelScale);
        // One whole frame sees the pointer held down before the release comes.
        Host.frames(1);
        Host.betweenFrames(() -> canvas.pointerReleased(x * Graphics.pixelScale, y * Graphics.pixelScale)); // a frame that ends meanwhile would clear it unseen
        Host.frames(2);
    }

    @Test
    public void aTappedPopupButtonAnswersItsListenerAndThePopupCloses() throws Exception {
        final List<Integer> pressed = new ArrayList<Integer>();
        PacketListener listener = new PacketListener() {
            public void onTimerEvent(Graphics g, int x, int y, int i, Object o) {
            }

            public void onCommand(int id, Object data) {
                pressed.add(id);
            }
        };
        ItemList buttons = new ItemList();
        buttons.add(new Button("Trade", listener, 1));
        buttons.add(new Button("Party", listener, 2));
        Host.frames(5);
        GameCanvas.closeDialogs();
        GameCanvas.popup.show(buttons);
        Button party = (Button) buttons.get(1);
        tap(party.x + party.w / 2, party.y + party.h / 2);
        assertEquals("[2]", pressed.toString());
        assertFalse(GameCanvas.popup.visible);
    }

    /** A tap on open ground walks the player there, tile by tile round the walls. */
    @Test
    public void aTapOnTheGroundWalksThePlayerThere() throws Exception {
        LocalPlayer p = (LocalPlayer) Assets.player;
        // A tile is 16 pixels wide, so posX >> 4 is the player's column. The target is three tiles
        // to the right on the same row.
        int tx = (p.posX >> 4) + 3, ty = p.posY >> 4;
        // The tile's centre (+8) in world pixels, minus the camera, gives the point on screen.
        tap(tx * 16 + 8 - Screen.cameraX, ty * 16 + 8 - Screen.cameraY);
        long end = System.currentTimeMillis() + 5000;
        // The walk is over only when the player stands on the tile and the path has been cleared.
        while ((p.posX >> 4 != tx || p.posY >> 4 != ty || p.path != null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(tx, p.posX >> 4);
        assertEquals(ty, p.posY >> 4);
        assertTrue("the walk is over", p.path == null);
    }

    /** The right key (6) walks the player one tile to the right, when the tile is open. */
    @Test
    public void theRightKeyWalksOneTile() throws Exception {
        LocalPlayer p = (LocalPlayer) Assets.player;
        int tx = (p.posX >> 4) + 1, ty = p.posY >> 4;
        // Flags.cells starts with the map's width and height, hence the offset of 2 before row *
        // width + column. Type 1 is a wall.
        if (Flags.cells != null && Flags.cells[2 + tx + ty * Flags.width] == 1) {
            return; // a wall on the right: nothing to walk to
        }
        GameCanvas.closeDialogs();
        long end = System.currentTimeMillis() + 5000;
        while (p.posX >> 4 != tx && System.currentTimeMillis() < end) {
            if (p.path == null && p.posX == p.targetX) { // a key that goes down between the world's frame and the frame's end is dropped: pressed again
                for (String name : new String[] {"keyPressed", "keyReleased"}) { // as the host hands the phone's key to the canvas
                    // keyPressed and keyReleased are protected on Canvas, so they are reached
                    // through reflection.
                    java.lang.reflect.Method m = javax.microedition.lcdui.Canvas.class.getDeclaredMethod(name, int.class);
                    m.setAccessible(true);
                    m.invoke(GameCanvas.canvas, javax.microedition.lcdui.Canvas.KEY_NUM6);
                }
            }
            // Three frames between tries give a started walk time to show in path and targetX
            // before the key is sent again.
            Host.frames(3);
        }
        assertEquals(tx, p.posX >> 4);
        assertEquals(ty, p.posY >> 4);
    }
}
