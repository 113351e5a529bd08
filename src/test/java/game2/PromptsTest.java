/*
 * Drives the game's dialogs and checks what the player sees: a message box under key 5, NPC talk
 * in pages, a timed choice, a row of buttons, a three-answer check and the healer. Most steps send
 * a console command aimed at the joined player through me, then poll the alert text (shows) or a
 * dialog's visible flag for up to five seconds. State that the game loop reads is set inside
 * Host.betweenFrames, so no frame sees it half set.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** NPC talk (-23) in pages, a timed choice (-3) and the server's check (-6): the answers go back with 3. */
public class PromptsTest {
    /**
     * The joined player's name, which the console commands take after "@".
     */
    static String me;

    @BeforeClass
    public static void join() throws Exception {
        ChatTest.join();
        Host.frames(20);
        me = Assets.player.name;
    }

    /** Fire (5) on a message box with a middle and a left button presses the middle one only. */
    @Test
    public void fireOnAMessageBoxPressesItsMiddleButtonOnly() throws Exception {
        // Holds the command id of each button the key press triggers; the buttons below carry ids
        // 2 (middle) and 1 (left).
        final java.util.List<Integer> pressed = new java.util.ArrayList<Integer>();
        final PacketListener listener = new PacketListener() {
            public void onTimerEvent(Graphics g, int x, int y, int i, Object o) {
            }

            public void onCommand(int id, Object data) {
                pressed.add(id);
            }
        };
        // Builds the dialog and presses the key inside one gap between frames, so the next frame
        // sees both buttons and the key at once.
        Host.betweenFrames(() -> {
            Assets.npcTexts = new String[] {"One", "Two"};
            Assets.npcTextIndex = 0;
            GameCanvas.showNpcDialog("One", new Button("Middle", listener, 2), null, false);
            // The left button is added after the dialog exists, so the box has both buttons when
            // key 5 arrives.
            GameCanvas.activeDialog.leftButton = new Button("Left", listener, 1);
            GameCanvas.keyDown(5);
        });
        // Two frames give the game loop time to handle the key before the dialog is closed.
        Host.frames(2);
        GameCanvas.closeDialogs();
        assertEquals("[2]", pressed.toString());
    }

    @Test
    public void anNpcTalksInPagesAndThePromptsAreAnswered() throws Exception {
        // The text after the page count splits at "|" into pages, one page per press of the middle
        // button.
        Host.console("talk @" + me + " 2 First page|Last page");
        shows("First page");
        assertEquals(Strings.nextLabel, GameCanvas.activeDialog.middleButton.label);
        GameCanvas.activeDialog.middleButton.press();
        shows("Last page");
        assertEquals(Strings.closeLabel, GameCanvas.activeDialog.middleButton.label);
        GameCanvas.activeDialog.middleButton.press();

        Host.console("select @" + me + " Which way?|North South");
        long end = System.currentTimeMillis() + 5000;
        while (!GameCanvas.timedDialog.visible && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals("Which way?", GameCanvas.timedDialog.title);
        // Selecting index 1 before pressing that item makes the answer South, which the alert then
        // echoes.
        GameCanvas.timedDialog.selectedIndex = 1;
        ((Button) GameCanvas.timedDialog.items.get(1)).press();
        shows("You chose South");
        GameCanvas.closeDialogs();
        Host.console("row @" + me + " Which way?|North South"); // the same as a row of buttons (-3 type 1): tapped
        end = System.currentTimeMillis() + 5000;
        while (!(GameCanvas.dialog.visible && GameCanvas.dialog.mode == 5) && System.currentTimeMillis() < end) Thread.sleep(20);
        Button north = (Button) GameCanvas.dialog.items.get(0);
        // Taps 4 pixels inside the button's top-left corner, so the tap lands on North itself.
        PlayerInputTest.tap(north.x + 4, north.y + 4);
        shows("You chose North");

        Host.console("verify @" + me);
        end = System.currentTimeMillis() + 5000;
        while (!GameCanvas.authForm.visible && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(GameCanvas.authForm.visible);
        byte[] v = new byte[3];
        for (int i = 0; i < 3; i++) v[i] = ((MenuEntry) GameCanvas.authForm.items.get(i)).value;
        // the sum is the middle one of sum - d, sum, sum + d; the largest is wrong and asked again
        int hi = 0, mid = 0;
        for (int i = 0; i < 3; i++) if (v[i] > v[hi]) hi = i;
        // mid starts at 0, which may be the largest; the v[mid] == v[hi] test lets the first other
        // value replace it. With v = {9, 5, 7}: hi = 0, then mid goes to 1 (5) and then to 2 (7),
        // the middle value.
        for (int i = 0; i < 3; i++) if (v[i] != v[hi] && (v[mid] == v[hi] || v[i] > v[mid])) mid = i;
        GameCanvas.authForm.selectedIndex = hi;
        // Command 0 sends the selected entry's answer.
        GameCanvas.authForm.onCommand(0, null);
        shows("Wrong answer, try again");
        end = System.currentTimeMillis() + 5000;
        while (!GameCanvas.authForm.visible && System.currentTimeMillis() < end) Thread.sleep(20);
        // Reads the three values again from the form shown anew, because the check is asked a
        // second time.
        for (int i = 0; i < 3; i++) v[i] = ((MenuEntry) GameCanvas.authForm.items.get(i)).value;
        hi = 0;
        mid = 0;
        for (int i = 0; i < 3; i++) if (v[i] > v[hi]) hi = i;
        for (int i = 0; i < 3; i++) if (v[i] != v[hi] && (v[mid] == v[hi] || v[i] > v[mid])) mid = i;
        GameCanvas.authForm.selectedIndex = mid;
        GameCanvas.authForm.onCommand(0, null);
        shows("Verified, thank you");
    }

    /**
     * Polls every 20 ms for up to five seconds, then asserts, so a failure reports the last alert
     * seen.
     */
    static void shows(String text) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!text.equals(ItemsTest.alert()) && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(text, ItemsTest.alert());
    }

    /** Beside the healer the server heals (-38): the health it sends is the player's again, and "Healed" rises over the player. */
    @Test
    public void theHealerHealsThePlayer() throws Exception {
        GameCanvas.closeDialogs(); // a message box over the map takes the taps
        LocalPlayer p = (LocalPlayer) Assets.player;
        PlayerInputTest.tap(8 * 16 + 8 - Screen.cameraX, 8 * 16 + 8 - Screen.cameraY); // away from the healer (tile 2, 8) first: the server heals as it is reached
        long end = System.currentTimeMillis() + 8000;
        // Tile 8 starts at x = 8 * 16 = 128; waiting until the path is null as well makes sure the
        // walk has ended.
        while ((p.posX < 8 * 16 || p.path != null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Setting hp to 1 between frames keeps the game loop from reading it partway through the
        // change.
        Host.betweenFrames(() -> p.hp = 1);
        // Taps the centre of tile (4, 8), 4 * 16 + 8 = 72 in world pixels, shifted into screen
        // space by the camera.
        PlayerInputTest.tap(4 * 16 + 8 - Screen.cameraX, 8 * 16 + 8 - Screen.cameraY);
        boolean healed = false;
        // Runs one frame at a time, for up to 150 frames, scanning the floating texts for
        // "Healed".
        for (int f = 0; f < 150 && !healed; f++) {
            Host.frames(1);
            for (int i = 0; i < FightTest.texts().size(); i++) {
                healed |= "Healed".equals(((Object[]) FightTest.texts().get(i))[0]);
            }
        }
        assertTrue("Healed rises over the player", healed);
        assertEquals(p.maxHp, p.hp);
    }
}
