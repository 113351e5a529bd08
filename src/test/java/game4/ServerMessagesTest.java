package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import game4.code.main.AppMain;
import org.junit.Test;

public class ServerMessagesTest {

    /** A notice (-41) is shown over the game under its heading. */
    @Test
    public void aNoticeIsShownUnderItsHeading() throws Exception {
        WorldTest.enterTheWorld();
        int before = AppMain.messageList.messages.size();
        Host.console("notice the inn is open");
        long end = System.currentTimeMillis() + 3000;
        while (AppMain.messageList.messages.size() == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The newest note is the last in the list.
        Object[] m = (Object[]) AppMain.messageList.messages.get(AppMain.messageList.messages.size() - 1);
        assertEquals(Strings.noticeLabel, m[0]);
        assertEquals("the inn is open", m[1]);
        Host.console("progress @" + Globals.player.getName()); // a list box open under the notice (-44), its title along the top
        end = System.currentTimeMillis() + 3000;
        while (!AppMain.popup.visible && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        try {
            int shown = AppMain.messageList.messages.size();
            Host.console("notice the gate opens"); // a notice while the list is open
            end = System.currentTimeMillis() + 3000;
            while (AppMain.messageList.messages.size() <= shown && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // The same strip, drawn with the notes and then with none. Any difference is the
            // notice's line over the box.
            int[] with = top();
            ObjectList notes = AppMain.messageList.messages;
            // The notes are swapped out only for the second draw, then put back.
            AppMain.messageList.messages = new ObjectList();
            int[] without = top();
            AppMain.messageList.messages = notes;
            org.junit.Assert.assertFalse("the notice drawn over the box", java.util.Arrays.equals(with, without));
        } finally {
            // Closes the list box even on failure.
            AppMain.hideDialog();
        }
    }

    /** The open list's title bar as the game draws it, under the notices' line. */
    private static int[] top() throws Exception {
        int s = Graphics.scale;
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(AppMain.screenWidth * s, AppMain.screenHeight * s);
        // draw is reached through reflection, as it is private.
        java.lang.reflect.Method draw = AppMain.class.getDeclaredMethod("draw", Graphics.class);
        draw.setAccessible(true);
        draw.invoke(null, new Graphics(img.getGraphics()));
        PopupPanel list = AppMain.popup; // its title bar, which the notice overlaps
        // A strip 24 units high from 22 above the list's top, e.g. at scale 2 and width 100:
        // 200×48 = 9600 pixels.
        int[] px = new int[list.width * s * 24 * s];
        img.getRGB(px, 0, list.width * s, list.x * s, (list.y - 22) * s, list.width * s, 24 * s);
        return px;
    }

    /** Another player's gear (-33; the stand-in sends it only for one's own character) opens that player's profile page; F2 closes it. */
    @Test
    public void anotherPlayersGearOpensTheProfile() throws Exception {
        WorldTest.enterTheWorld();
        // The map must be the active panel, so that the profile opens over it.
        AppMain.gameScreen.activate();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        // An id offset from the player's own, so the gear is another player's.
        out.writeShort(Globals.player.id + 50);
        out.writeByte(0); // no parts
        out.writeByte(0); // no gear
        out.writeUTF("Stranger");
        out.writeInt(10);
        out.writeInt(10);
        out.writeInt(5);
        out.writeInt(5);
        out.writeShort(-1); // no mount
        Host.receive(new Packet((byte) -33, bytes.toByteArray()));
        // Host.receive has already waited three frames, enough for the dispatch.
        org.junit.Assert.assertSame(ProfilePanel.getInstance(), Panel.active);
        assertEquals(Globals.player.id + 50, ProfilePanel.target.id);
        ShopTest.key(-7);
        Host.frames(2);
        org.junit.Assert.assertSame("closed", AppMain.gameScreen, Panel.active);
    }

    /** A countdown (-45) is drawn as a bar over the map until its time is up; the feature flag (-62) is kept. */
    @Test
    public void aCountdownRunsOutAndGoes() throws Exception {
        WorldTest.enterTheWorld();
        Host.console("timer 1 the gate opens");
        long end = System.currentTimeMillis() + 3000;
        while (Globals.timedMessage == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotNull(Globals.timedMessage);
        end = System.currentTimeMillis() + 3000;
        while (Globals.timedMessage != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNull("the time is up", Globals.timedMessage);
        Host.console("feature on"); // the feature flag (-62), kept (nothing on the screen shows it)
        end = System.currentTimeMillis() + 3000;
        while (!Globals.tradeEnabled && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        org.junit.Assert.assertTrue("on", Globals.tradeEnabled);
        Host.console("feature off");
        end = System.currentTimeMillis() + 3000;
        while (Globals.tradeEnabled && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        org.junit.Assert.assertTrue("off", !Globals.tradeEnabled);
    }

    /** A countdown under the server's message box, which holds the world's updates, goes by the clock as it is drawn: it ends at its time (it read 0% under a full bar and stayed till the box closed). */
    @Test
    public void aCountdownUnderAMessageBoxEndsOnTime() throws Exception {
        WorldTest.enterTheWorld();
        // The alert first, so the countdown runs under an open box.
        Host.console("alert the gate");
        Host.console("timer 1 the gate opens");
        long end = System.currentTimeMillis() + 3000;
        while ((!"the gate".equals(shown()) || Globals.timedMessage == null) && System.currentTimeMillis() < end) { // not a box left open before
            Thread.sleep(20);
        }
        TimedMessage t = Globals.timedMessage;
        end = System.currentTimeMillis() + 3000;
        while (!t.expired && System.currentTimeMillis() < end) { // the frames draw it
            Thread.sleep(20);
        }
        // Read before hideDialog: the box must still be open when the countdown ends.
        boolean open = shown() != null;
        AppMain.hideDialog();
        assertTrue("ended with the box still open", t.expired && open);
    }

    /** The world sent during the server's event (its flag on) says that the event has started. */
    @Test
    public void theWorldDuringAnEventSaysSo() throws Exception {
        WorldTest.enterTheWorld();
        Host.console("event");
        Host.console("reset");
        // Waits up to 3 s for the floating text.
        boolean shown = WorldTest.floats(Strings.eventStarted, 3000);
        Host.console("event end");
        AppMain.hideDialog(); // the event's invitation
        // Asserted after the event is ended, so a failure leaves no event running for later tests.
        org.junit.Assert.assertTrue(shown);
    }

    /** The server's alert (a message box with one button) opens out over the middle, as wide as its text, and takes fire only: the soft keys leave it open. */
    @Test
    public void anAlertClosesOnFireOnly() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog();
        Host.console("alert the bridge is out");
        long end = System.currentTimeMillis() + 3000;
        while (shown() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("the bridge is out", shown());
        Host.frames(10); // opened out from the middle
        int s = Graphics.scale;
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(AppMain.screenWidth * s, AppMain.screenHeight * s);
        java.lang.reflect.Method box = AppMain.class.getDeclaredMethod("drawDialog", Graphics.class);
        box.setAccessible(true);
        box.invoke(null, new Graphics(img.getGraphics()));
        int[] row = new int[AppMain.screenWidth * s];
        // A new image is white, so anything not white in this row is the box.
        img.getRGB(row, 0, row.length, 0, (AppMain.screenHeight - 38 - 40) * s, row.length, 1); // across the box's middle
        // White at x 20 (outside the box), not white at the centre: the box is narrower than the
        // screen.
        assertTrue("the box over the middle, as wide as its text", (row[20 * s] & 0xffffff) == 0xffffff && (row[AppMain.centerX * s] & 0xffffff) != 0xffffff);
        javax.microedition.lcdui.Image keypad = javax.microedition.lcdui.Image.createImage(AppMain.screenWidth * s, AppMain.screenHeight * s);
        // Restored in finally, since the other tests tap.
        AppMain.touchMode = false;
        try {
            box.invoke(null, new Graphics(keypad.getGraphics()));
        } finally {
            AppMain.touchMode = true;
        }
        // The bottom 16 rows, where the fire key's label goes.
        int[] foot = new int[AppMain.screenWidth * s * 16 * s];
        keypad.getRGB(foot, 0, AppMain.screenWidth * s, 0, (AppMain.screenHeight - 16) * s, AppMain.screenWidth * s, 16 * s);
        int label = 0, framed = 0;
        for (int i = 0; i < foot.length; i++) {
            label += (foot[i] & 0xffffff) != 0xffffff ? 1 : 0;
            framed += (foot[i] & 0xffffff) == 0x6B3414 ? 1 : 0;
        }
        assertTrue("without a touch screen Close is the fire key's label at the foot, unframed (" + label + ", " + framed + ")", label > 10 && framed == 0);
        // Both soft keys, -7 then -6, each given two frames to be read.
        for (int softKey = -7; softKey <= -6; softKey++) {
            ShopTest.key(softKey);
            Host.frames(2);
        }
        assertEquals("the bridge is out", shown());
        for (int i = 0; i < 3 && shown() != null; i++) { // again if the key came after the box's turn in a frame
            ShopTest.key('5');
            Host.frames(2);
        }
        assertEquals(null, shown());
    }

    /** The message box's text, null when none is open. */
    private static Object shown() throws Exception {
        java.lang.reflect.Field f = AppMain.class.getDeclaredField("dialogText");
        f.setAccessible(true);
        return f.get(null);
    }

    /** A message that cannot be written to the server (the socket's writing side broken) tells the player that the connection is lost. */
    @Test
    public void aFailedSendSaysTheConnectionIsLost() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog();
        Channel channel = Connection.getInstance().channel;
        java.lang.reflect.Field out = Channel.class.getDeclaredField("out");
        out.setAccessible(true);
        synchronized (channel) {
            // Every write throws, so the next message fails as a broken socket does.
            out.set(channel, new java.io.DataOutputStream(new java.io.OutputStream() {
                public void write(int b) throws java.io.IOException {
                    throw new java.io.IOException("broken pipe");
                }
            }));
        }
        Connection.getInstance().sendReady();
        for (long end = System.currentTimeMillis() + 3000; shown() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(Strings.connectionLost, shown());
        AppMain.hideDialog(); // the next test's enterTheWorld logs in again
    }

    /** The server turning the client away (-50 with -1) shows its reason and ends the connection: no "lost" alert over it. */
    @Test
    public void aKickShowsItsReasonAndEndsTheConnection() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog();
        long end = System.currentTimeMillis() + 5000;
        // The kick is sent again every second for up to 5 s, until a box shows.
        for (long next = 0; shown() == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (System.currentTimeMillis() >= next) { // the name is the last login's until this login's data has come
                Host.console("kick " + Globals.player.name + " closed for the night");
                next = System.currentTimeMillis() + 1000;
            }
        }
        // Time for a "lost" alert to come after the kick. If one did, it would have replaced the
        // reason before the check.
        Thread.sleep(300);
        Host.frames(5);
        assertEquals("closed for the night", shown());
        AppMain.hideDialog(); // the next test's enterTheWorld logs in again
    }
}
