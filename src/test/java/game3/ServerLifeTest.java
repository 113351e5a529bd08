/*
 * Tests the game's reaction to server messages and console commands from a local server whose port
 * Host.standIn() returns, then polls game statics until the expected state shows. start() logs in
 * once, and every test shares that connection and the static game state. Tests that break the
 * connection, change the map or rewrite storage restore things in a finally block, usually by
 * calling join() again, so later tests find the village world and a live connection. Packets are
 * built by hand with packet(), and the message box text is read by reflection in alert().
 */
package game3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import game3.code.main.Game;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The server's word on the game's life (notices, alerts, timers, waits, downloads, a change of map) and what the game keeps over a restart. */
public class ServerLifeTest {
    /**
     * A condition for until(); it may throw, so lambdas can call alert(), which uses reflection.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        final int port = Host.standIn();
        // Host and port are set before join() calls connect(), so the game logs in to the port the
        // local server returned.
        ServerConfig.host = "localhost";
        ServerConfig.port = port;
        RmsStorage.user = null;
        join();
    }

    @AfterClass
    public static void leave() {
        // Closing here keeps this server's connection and screens out of the test classes that run
        // after this one.
        NetClient.getInstance().close();
        Game.closeAllScreens();
    }

    /** Logs in with the stored account (a new one at first) and waits for the whole world. */
    static void join() throws Exception {
        // Closing first lets join() run while still connected, as the finally blocks do after a
        // test has broken, kicked or refused the connection.
        NetClient.getInstance().close();
        Game.hideDialogs();
        // Without this removal, worldDone() would already be true from the previous login and the
        // wait would end before the new world arrives.
        IconLoader.icons.remove(LAST);
        ServerConfig.getInstance().connect();
        until("the world", () -> NetClient.getInstance().isConnected() && worldDone());
        RmsStorage.reloadAccount();
    }

    /** The stand-in's last message of the world: the picture of the last class's legs. */
    static final String LAST = "23";

    /**
     * All three are required: the last icon is known, its image is loaded, and the world panel is
     * the one shown.
     */
    static boolean worldDone() {
        Entry e = (Entry) IconLoader.icons.get(LAST);
        return e != null && e.image != null && Panel.active == Game.world;
    }


    /**
     * The check runs before any sleep, so a condition that already holds costs nothing; otherwise
     * it is polled every 20 ms and fails once 10 s have passed.
     */
    static void until(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) fail("waited for " + what);
            Thread.sleep(20);
        }
    }

    /**
     * Gives the newest chat entry as heading and text, for example "Notice: Server restarts at
     * noon", or "" when there is none.
     */
    static String shown() {
        int n = Game.chatManager.messages.size();
        Object[] m = n == 0 ? null : (Object[]) Game.chatManager.messages.get(n - 1);
        return m == null ? "" : m[0] + ": " + m[1];
    }

    /** The text of the message box. */
    static String alert() throws Exception {
        // The lines are joined with spaces, so a message wrapped over several lines still compares
        // equal to its one-line text; a box with no lines reads as "".
        Field lines = Dialog.class.getDeclaredField("lines");
        lines.setAccessible(true);
        String[] l = (String[]) lines.get(Game.activeDialog);
        return l == null ? "" : String.join(" ", l);
    }

    /**
     * Fields are written in order in DataOutputStream's big-endian form: a String as writeUTF, a
     * Byte as 1 byte, a Short as 2, an Integer as 4. Anything else must be a byte[] and is written
     * raw. For example, packet(-22, (byte) 3, (short) 4) has the 3-byte payload 03 00 04.
     */
    static Packet packet(int command, Object... fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object f : fields) {
            if (f instanceof String) out.writeUTF((String) f);
            else if (f instanceof Byte) out.writeByte((Byte) f);
            else if (f instanceof Short) out.writeShort((Short) f);
            else if (f instanceof Integer) out.writeInt((Integer) f);
            else out.write((byte[]) f);
        }
        return new Packet((byte) command, bytes.toByteArray());
    }

    @Test
    public void noticesAndAlertsShowUnderTheirHeadings() throws Exception {
        Host.console("notice Server restarts at noon");
        until("the notice", () -> shown().equals("Notice: Server restarts at noon"));
        int count = Game.chatManager.messages.size();
        // The leading byte 1 marks a notice of another kind, so the chat count must not change.
        Host.receive(packet(-41, (byte) 1, "not a notice"));
        assertEquals("a notice of another kind is left out", count, Game.chatManager.messages.size());
        Host.console("alert Maintenance in five minutes");
        until("the message box", () -> alert().equals("Maintenance in five minutes"));
        assertEquals(Strings.noticeTitle, Game.activeDialog.title);
        // This message carries its own title after the text, unlike the console alert, which gets
        // Strings.noticeTitle.
        Host.receive(packet(-36, "Wrong password", "Login"));
        assertEquals("Wrong password", alert());
        assertEquals("a title of its own", "Login", Game.activeDialog.title);
        Game.hideDialogs();
    }

    /** A stored account whose password the server refuses (-50, as a kick): the reason stays in the box, the connection closed; the right one comes in again. */
    @Test
    public void aWrongPasswordIsRefusedWithItsReason() throws Exception {
        // The real password is kept so the finally block can restore it and log in again for later
        // tests.
        String password = RmsStorage.password;
        try {
            NetClient.getInstance().close();
            Game.hideDialogs();
            RmsStorage.password = password + "x";
            ServerConfig.getInstance().connect();
            until("the refusal", () -> alert().equals("Wrong password for " + RmsStorage.user));
            until("the connection closed", () -> !NetClient.getInstance().isConnected());
            // The box is checked again after a few frames, to show the closed connection did not
            // replace the refusal text.
            Host.frames(5);
            assertEquals("its reason stays", "Wrong password for " + RmsStorage.user, alert());
        } finally {
            RmsStorage.password = password;
            join();
        }
    }

    @Test
    public void aTimerCountsDownOnTheMapUntilItRunsOutOrIsCalledOff() throws Exception {
        // A 30 s timer cannot run out during the test; timer 0 then calls it off.
        Host.console("timer 30 Boss arrives");
        until("the countdown", () -> Assets.countdown != null);
        Host.frames(3);
        assertFalse(Assets.countdown.expired);
        Host.console("timer 0 Boss arrives");
        until("the countdown called off", () -> Assets.countdown == null);
        Host.console("timer 1 Soon");
        until("a short countdown", () -> Assets.countdown != null);
        // The countdown is kept in a local because Assets.countdown goes back to null when it runs
        // out, and expired is checked on that object afterwards.
        Countdown soon = Assets.countdown;
        until("the countdown run out and taken off the map", () -> Assets.countdown == null);
        assertTrue(soon.expired);
    }

    /** A countdown under a message box (which holds the world's updates) goes by the clock as it is drawn: it ends on time under the box (its figure stood still and it stayed till the box closed). */
    @Test
    public void aCountdownUnderAMessageBoxEndsOnTime() throws Exception {
        Host.console("alert The gate");
        until("the box", () -> alert().equals("The gate"));
        Host.console("timer 1 The gate opens");
        until("the countdown", () -> Assets.countdown != null);
        Countdown gate = Assets.countdown;
        try {
            until("its end under the box", () -> gate.expired);
        } finally {
            // The countdown only leaves the map after the box is closed, so hiding the dialog
            // comes before the last wait.
            Game.hideDialogs();
            until("off the map", () -> Assets.countdown == null);
        }
    }

    @Test
    public void aWaitReconnectsAfterItsSecondsAndAKickClosesWithItsReason() throws Exception {
        String name = Assets.player.charName;
        NetClient.Connection first = NetClient.getInstance().connection;
        // The 900 ms bound leaves some slack below the one-second wait, because the time is taken
        // before the console command is sent.
        long told = System.currentTimeMillis();
        // Removing the icon makes worldDone() wait for the world to be sent again after the
        // reconnect.
        IconLoader.icons.remove(LAST);
        Host.console("kick " + name + " 1");
        until("a new connection", () -> NetClient.getInstance().connection != first && NetClient.getInstance().isConnected());
        assertTrue("not before the second", System.currentTimeMillis() - told >= 900);
        until("the world again", ServerLifeTest::worldDone);
        assertEquals(name, Assets.player.charName);
        // A kick with text instead of seconds closes the connection with that text, and no reload
        // may be left in progress.
        Host.console("kick " + name + " Closed for the night");
        until("closed with the reason", () -> !NetClient.getInstance().isConnected() && alert().equals("Closed for the night"));
        assertFalse(LoadFlags.getInstance().loading);
        join();
    }

    /** A send that fails (the socket's write side broken) closes the connection and says it was lost, as a failed read does. */
    @Test
    public void aFailedSendSaysTheConnectionWasLost() throws Exception {
        NetClient.Connection c = NetClient.getInstance().connection;
        Field out = NetClient.Connection.class.getDeclaredField("out");
        out.setAccessible(true);
        // Every write on the replacement stream throws, so the next send fails on the write side
        // while the socket itself stays open.
        out.set(c, new DataOutputStream(new java.io.OutputStream() {
            public void write(int b) throws java.io.IOException {
                throw new java.io.IOException("broken pipe");
            }
        }));
        try {
            c.send(NetClient.createPacket((byte) 4));
            until("the loss told", () -> !NetClient.getInstance().isConnected() && alert().equals(Strings.connectionLost));
        } finally {
            join();
        }
    }

    @Test
    public void aMapDownloadShowsItsPercentThenTheWorld() throws Exception {
        // Judging by the asserts below, the byte 3 is later stored under "vsImg" and the short 4
        // is the chunk count: one chunk of four is the 25% checked next.
        Host.receive(packet(-22, (byte) 3, (short) 4));
        assertTrue(Panel.active instanceof ResultScreen);
        byte[] png = {1, 2, 3};
        Host.receive(packet(-21, (short) 9100, png));
        assertEquals(1, PacketHandler.receivedChunks);
        assertTrue("still loading at 25%", Panel.active instanceof ResultScreen);
        // Sends chunks 9101 to 9103; after the fourth, the world is shown and totalChunks goes
        // back to 0.
        for (int i = 1; i < 4; i++) {
            Host.receive(packet(-21, (short) (9100 + i), png));
        }
        assertSame("the world once all have come", Game.world, Panel.active);
        assertEquals(0, PacketHandler.totalChunks);
        assertEquals("3", RmsStorage.loadString("vsImg"));
        assertArrayEquals(png, RmsStorage.loadBytes("9103"));
        // The int 3 is the length of the three png bytes that follow it.
        Host.receive(packet(-47, (byte) 0, 3, png));
        assertArrayEquals(png, RmsStorage.loadBytes("bigimgmap0@" + Flags.mapId));
    }

    @Test
    public void aChangeOfMapBringsTheNewWorldAndThePartSprites() throws Exception {
        try {
            // A follower is given to the player first, so the test can check that it comes along
            // to map 2.
            Host.console("follower @" + Assets.player.charName + " 1");
            until("a follower", () -> Assets.findFollower(Assets.player.id) != null);
            Host.console("map 2");
            // Random2.version follows the map's part-sprite version, so the wait covers the sprite
            // data as well as the map id.
            until("map 2 and its part sprites", () -> Flags.mapId == 2 && Random2.version == 2);
            until("the world shown", () -> Panel.active == Game.world && Game.world.actors.contains(Assets.player));
            Host.frames(5);
            assertNotNull("the follower came along", Assets.findFollower(Assets.player.id));
            assertEquals("2", RmsStorage.loadString("vsImg"));
            short part = Assets.player.parts[0];
            SpriteDef def = (SpriteDef) SpriteDef.cache.get(String.valueOf(part));
            assertEquals(part, def.code);
            assertEquals(1, def.sprites.length);
        } finally {
            Host.console("follower @" + Assets.player.charName + " off");
            Host.console("map 1");
            // The finally block returns to map 1 and waits for its last message, so later tests
            // start in the village.
            until("map 1 to its last message", () -> Random2.version == 1 && Panel.active == Game.world);
        }
    }

    /** Walking onto the village's gate (-9: its place by the right edge, the name of the map it leads to) takes everyone to the clearing; its gate back is drawn with the village's name, and the player faces away from it. */
    @Test
    public void theGateLeadsToTheMapItNames() throws Exception {
        try {
            Badge gate = Assets.gates[0];
            assertEquals("Forest clearing", gate.name);
            assertEquals(1, gate.side);
            FightTest.move(gate.x, gate.y);
            until("the clearing", () -> Flags.mapId == 2 && Panel.active == Game.world && Game.world.actors.contains(Assets.player));
            gate = Assets.gates[0];
            assertEquals("Beginners' Village", gate.name);
            assertEquals("a gate on the left edge", 0, gate.side);
            assertEquals("facing right, away from it", 3, Assets.player.facing);
            Host.frames(2);
            // The world is drawn into an offscreen image at screen scale. An 80 by 14 game-pixel
            // area at the gate's label, offset by the view origin, is read back. With scale 2,
            // that is 160 by 28 screen pixels.
            int s = Graphics.scale;
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(Game.screenWidth * s, Game.screenHeight * s);
            Game.world.draw(new Graphics(img.getGraphics()));
            int w = 80 * s, h = 14 * s;
            int[] px = new int[w * h];
            img.getRGB(px, 0, w, (gate.labelX - Panel.centerX) * s, (gate.labelY - Panel.top) * s, w, h);
            int dark = 0;
            // Counts pure black pixels; more than 10 means the label's dark shading was drawn
            // there.
            for (int i = 0; i < px.length; i++) {
                dark += (px[i] & 0xffffff) == 0 ? 1 : 0;
            }
            assertTrue("its name drawn after it (" + dark + " shade pixels)", dark > 10);
        } finally {
            Host.console("map 1");
            until("map 1 again", ServerLifeTest::inVillage);
        }
    }

    @Test
    public void monsterPicturesAreKeptAndTheFeatureSwitchFollowsTheServer() throws Exception {
        assertNotNull(RmsStorage.loadBytes("monst1"));
        // Monster 999 has no template, so the two bytes must not be stored.
        Host.receive(packet(-35, (short) 999, new byte[] {1, 2}));
        assertNull("no template, nothing kept", RmsStorage.loadBytes("monst999"));
        Host.console("feature on");
        until("on", () -> Assets.featureEnabled);
        Host.console("feature off");
        until("off", () -> !Assets.featureEnabled);
    }

    /** The settings record as the game keeps it (flag 1 off, the given size), with skill 1 as a buff in slot 2. */
    static void storeSettings(int size) throws Exception {
        // Layout: a count byte, six ints (the second, 0, turns flag 1 off; the fifth is the size),
        // then five slots, each a type byte and a buff flag. Slot 0 holds 0, slot 2 holds skill 1
        // marked as a buff, and the rest hold -1.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        int[] values = {1, 0, 1, 1, size, 5};
        out.writeByte(values.length);
        for (int v : values) out.writeInt(v);
        out.writeByte(5);
        for (int i = 0; i < 5; i++) {
            out.writeByte(i == 0 ? 0 : i == 2 ? 1 : -1);
            out.writeBoolean(i == 2);
        }
        RmsStorage.saveBytes("setting", bytes.toByteArray());
    }

    @Test
    public void settingsAndSkillSlotsOutliveARestart() throws Exception {
        storeSettings(7);
        // the game's start anew: slots and settings from storage
        GameState.initialized = false;
        Player.initSlots();
        Player.loadSettings();
        assertEquals(0, Player.slots[0].typeId);
        assertEquals(1, Player.slots[2].typeId);
        assertEquals("a buff's row", 1, Player.slots[2].row);
        assertEquals(-1, Player.slots[1].typeId);
        assertEquals(7, Game.settings.maxItems);
        assertFalse(Game.settings.enabled[1]);
        assertTrue(Game.settings.enabled[0]);
        // After logging in again, slot 2 must still hold its stored skill.
        join();
        assertEquals("a slot the server leaves empty keeps its skill", 1, Player.slots[2].typeId);
        // a stored size below one is taken as the default
        storeSettings(0);
        GameState.initialized = false;
        Player.initSlots();
        Player.loadSettings();
        assertEquals(5, Game.settings.maxItems);
        // Resets the slots so the stored skill does not reach later tests.
        Player.resetSlots();
    }

    /** The village again after a change of map: the world shown with the player and its monsters (-16). */
    static boolean inVillage() {
        // A Creature among the actors shows the map's monsters have arrived, not just the player.
        boolean monster = false;
        for (int i = 0; i < Game.world.actors.size(); i++) {
            monster |= Game.world.actors.get(i) instanceof Creature;
        }
        return Flags.mapId == 1 && Panel.active == Game.world && Game.world.actors.contains(Assets.player) && monster;
    }
}
