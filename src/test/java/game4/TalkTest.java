package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import game4.code.main.AppMain;
import org.junit.Test;

public class TalkTest {

    /** Next to the elder its pages of talk come (-23) in the message box: Next turns the page, the last one closes, the map takes taps again. */
    @Test
    public void theEldersPagesAreTurnedAndClosed() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.resetMapUi(); // a screen that an earlier test left over the map would take the taps: none would walk
        // The old pages are cleared inside a frame, so the wait below only ends on a talk that
        // arrives after this point.
        Host.betweenFrames(() -> Globals.talkPages = null);
        Entity p = Globals.player;
        long end = System.currentTimeMillis() + 10000;
        while (Globals.talkPages == null && System.currentTimeMillis() < end) {
            // 7 * 16 + 8 = 120 is the middle of tile 7. The tap repeats every half second until
            // the walk ends beside the elder.
            WorldTest.tap(7 * 16 + 8, 7 * 16 + 8); // below the elder (tile 7, 5)
            Thread.sleep(500);
        }
        assertNotNull("the elder talks", Globals.talkPages);
        assertTrue(Globals.talkPages.length > 1);
        tapDialogButton();
        assertEquals(1, Globals.talkPage);
        tapDialogButton(); // Close on the last page
        // After Close the map must take a tap again: either the player moved or a path was set.
        int x = p.posX;
        WorldTest.tap(p.posX + 48, p.posY);
        Host.frames(10);
        assertTrue("the map walks again", p.posX != x || p.path != null);
    }

    /** A talk of one page (-23, the stand-in's `talk`) has Close, not Next: its button ends it and the game goes on. */
    @Test
    public void aTalkOfOnePageCloses() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.resetMapUi();
        Host.betweenFrames(() -> Globals.talkPages = null);
        Host.console("talk @" + Globals.player.name + " 2 Well done!");
        long end = System.currentTimeMillis() + 3000;
        while (Globals.talkPages == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertEquals(1, Globals.talkPages.length);
        tapDialogButton();
        assertEquals("no page after the last", 0, Globals.talkPage);
        Host.frames(3);
    }

    /** What an NPC says (-25, the stand-in's `say`) stands in a box over it (MessageBox) until its time runs out. */
    @Test
    public void anNpcsLineStandsOverItUntilItsTimeRunsOut() throws Exception {
        WorldTest.enterTheWorld();
        Actor healer = AppMain.gameScreen.findActor(3, 2);
        AppMain.resetMapUi(); // a talk that an earlier test's walk brings would pause the world
        AppMain.gameScreen.activate();
        Host.console("say 3 Come rest, traveller");
        long end = System.currentTimeMillis() + 3000;
        // The line arrives as a packet; the loop polls until the bubble is set.
        while (healer.bubble == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertEquals("Come rest, traveller", healer.bubble.lines[0]);
        Host.frames(2);
        assertTrue("over it", healer.bubble.y < healer.posY && healer.bubble.x == healer.posX);
        end = System.currentTimeMillis() + 15000;
        // Each pass clears any screen that would pause the world, so the bubble's frames keep
        // counting down.
        while (healer.bubble != null && System.currentTimeMillis() < end) {
            AppMain.resetMapUi();
            AppMain.gameScreen.activate();
            Thread.sleep(20);
        }
        assertTrue("gone after its 100 frames", healer.bubble == null);
    }

    /** Beside the healer the server heals (-38): the health it sends is the player's again, and "Healed" rises over the player. */
    @Test
    public void theHealerHealsThePlayer() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.resetMapUi();
        AppMain.gameScreen.activate();
        Entity p = Globals.player;
        // 8 * 16 + 8 = 136 is the middle of tile 8.
        WorldTest.tap(8 * 16 + 8, 8 * 16 + 8); // away from the healer (tile 2, 8) first: the server heals as it is reached
        long end = System.currentTimeMillis() + 8000;
        // The player must reach column 8 and stand still before the health is lowered.
        while ((p.posX < 8 * 16 || p.state != 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Health is lowered inside a frame, so the heal that follows has something to restore.
        Host.betweenFrames(() -> p.hp = 1);
        // 4 * 16 + 8 = 72 is the middle of tile 4, near the healer, so reaching it starts the
        // heal.
        WorldTest.tap(4 * 16 + 8, 8 * 16 + 8);
        assertTrue("Healed rises over the player", WorldTest.floats("Healed", 5000));
        assertEquals(p.maxHp, p.hp);
    }

    private static void tapDialogButton() throws Exception {
        // The button's middle sits 40 pixels above the screen's foot plus half a button, scaled to
        // screen pixels.
        int x = AppMain.centerX * Graphics.scale, y = (AppMain.screenHeight - 40 + Button.height / 2) * Graphics.scale; // the box's button, over its foot
        Host.betweenFrames(() -> { // the whole tap in one frame: a frame that ends meanwhile would clear it unseen
            AppMain.canvas.pointerPressed(x, y);
            AppMain.canvas.pointerReleased(x, y);
        });
        Host.frames(3);
    }
}
