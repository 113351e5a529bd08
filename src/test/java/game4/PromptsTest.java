package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game4.code.main.AppMain;
import java.util.Arrays;
import org.junit.Test;

public class PromptsTest {

    /** The server's timed choice (-3) answers with the tapped button's index (3); its check (-6), which puts an open choice away, with the picked option's value: a wrong sum is asked again, the right one passes. */
    @Test
    public void aChoiceAndACheckAreAnswered() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog();
        String me = Globals.player.getName();
        Host.console("select @" + me + " Which way?|North South");
        waitFor(AppMain.npcMenu);
        assertEquals("Which way?", AppMain.npcMenu.title);
        Button south = (Button) AppMain.npcMenu.items.get(1);
        ChatTest.tap(south.x + 4, south.y + 4);
        assertEquals("You chose South", said());
        AppMain.hideDialog();
        Host.console("row @" + me + " Which way?|North South"); // the same as a row of buttons (-3 type 1)
        waitFor(AppMain.popup);
        Button north = (Button) AppMain.popup.items.get(0);
        ChatTest.tap(north.x + 4, north.y + 4);
        assertEquals("You chose North", said());
        AppMain.hideDialog();

        Host.console("select @" + me + " Again?|A B"); // left open: the check takes its place
        waitFor(AppMain.npcMenu);
        Host.console("verify @" + me);
        waitFor(AppMain.authPanel);
        assertTrue("the choice put away", !AppMain.npcMenu.visible);
        byte[] v = values();
        byte[] sorted = v.clone();
        // With sum 7 and d 2, the values are 5, 7 and 9 in some order.
        Arrays.sort(sorted); // the sum is the middle one of sum - d, sum, sum + d
        // The largest first: a wrong sum, so the check is asked again.
        answer(indexOf(v, sorted[2]));
        waitFor(AppMain.authPanel); // a wrong sum: asked again (its box takes the place of the server's word)
        // The new check brings new values, so they are read again.
        v = values();
        sorted = v.clone();
        Arrays.sort(sorted);
        answer(indexOf(v, sorted[1]));
        assertEquals("Verified, thank you", said());
        AppMain.hideDialog();
    }

    private static byte[] values() {
        byte[] v = new byte[3];
        for (int i = 0; i < 3; i++) {
            v[i] = ((MenuEntry) AppMain.authPanel.items.get(i)).value;
        }
        return v;
    }

    /** The row picked with the keys (8 moves down from the top), then fire answers. */
    private static void answer(int row) throws Exception {
        // Starts at the top, so row counts 8 presses from row 0.
        AppMain.authPanel.selected = 0;
        for (int i = 0; i < row; i++) {
            ShopTest.key('8');
            // Two frames after each key, so the next one does not come before the loop has read
            // this one.
            Host.frames(2);
        }
        ShopTest.key('5');
        Host.frames(2);
    }

    private static int indexOf(byte[] v, byte x) {
        for (int i = 0; i < v.length; i++) {
            if (v[i] == x) return i;
        }
        // -1 when absent; answer(-1) presses no 8 and fires on row 0.
        return -1;
    }

    private static void waitFor(PopupPanel p) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!p.visible && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the server's prompt", p.visible);
        // Two frames after it shows, so its buttons have been placed before a tap.
        Host.frames(2);
    }

    /** The text of the message box, once the server's word has come. */
    static String said() throws Exception {
        java.lang.reflect.Field shown = AppMain.class.getDeclaredField("dialogText");
        shown.setAccessible(true);
        long end = System.currentTimeMillis() + 5000;
        // Gives null after 5 s with no box.
        while (shown.get(null) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return (String) shown.get(null);
    }
}
