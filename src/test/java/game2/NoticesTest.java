package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in's notice (-41), timer (-45) and change of map (map 2: the world again, -9) as the game shows them. */
public class NoticesTest {

    @BeforeClass
    public static void join() throws Exception {
        ChatTest.join();
        Host.frames(20);
    }

    @Test
    public void aNoticeATimerAndAChangeOfMapAreShown() throws Exception {
        String me = Assets.player.name;
        // The lines are counted first, so the wait below ends only when a new line has arrived.
        int lines = GameCanvas.messageLog.actions.size();
        Host.console("notice @" + me + " Hello notice");
        Host.console("timer @" + me + " 20 Boss soon");
        long end = System.currentTimeMillis() + 5000;
        while ((Assets.timedMessage == null || GameCanvas.messageLog.actions.size() == lines) && System.currentTimeMillis() < end) Thread.sleep(20);
        // The newest line; its second element holds the notice's text.
        Object[] line = (Object[]) GameCanvas.messageLog.actions.get(GameCanvas.messageLog.actions.size() - 1);
        assertEquals("Hello notice", line[1]);
        assertNotNull("the timer's bar", Assets.timedMessage);

        String map = Assets.mapName;
        Host.console("map 2");
        end = System.currentTimeMillis() + 5000;
        while (Assets.mapName.equals(map) && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals("Forest clearing", Assets.mapName);
        end = System.currentTimeMillis() + 5000;
        while (!GameCanvas.screen.units.contains(Assets.player) && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue("the player is in the new map", GameCanvas.screen.units.contains(Assets.player));
        // Back to the village for the tests after; the next test spends frames on it before it
        // starts.
        Host.console("map 1");
    }

    /** A countdown under a message box (which holds the world's updates) goes by the clock as it is drawn: it ends on time under the box (its figure stood still and it stayed till the box closed). */
    @Test
    public void aCountdownUnderAMessageBoxEndsOnTime() throws Exception {
        String me = Assets.player.name;
        Host.frames(10); // a change of map that the test before asked for comes first
        long end = System.currentTimeMillis() + 10000;
        while (Screen.active != GameCanvas.screen && System.currentTimeMillis() < end) Thread.sleep(20); // the map drawn, its loading screen gone (it would wait under the box)
        // The earlier timer is kept, so the wait below does not end on the "Boss soon" bar.
        TimedMessage before = Assets.timedMessage;
        Host.console("alert @" + me + " The gate");
        PromptsTest.shows("The gate");
        // A one-second timer; the five-second wait leaves room for it to end.
        Host.console("timer @" + me + " 1 The gate opens");
        end = System.currentTimeMillis() + 5000;
        while ((Assets.timedMessage == null || Assets.timedMessage == before) && System.currentTimeMillis() < end) Thread.sleep(20);
        TimedMessage gate = Assets.timedMessage;
        try {
            end = System.currentTimeMillis() + 5000;
            while (!gate.expired && System.currentTimeMillis() < end) Thread.sleep(20);
            assertTrue("its end under the box", gate.expired);
        } finally {
            // The box is closed in finally, then the wait runs until the timer bar is gone, so the
            // tests after start without either.
            GameCanvas.closeDialogs();
            end = System.currentTimeMillis() + 5000;
            while (Assets.timedMessage != null && System.currentTimeMillis() < end) Thread.sleep(20);
        }
    }

    /** Walking onto the village's gate (-9: its place by the right edge, the name of the map it leads to) takes everyone to the clearing; its gate back is drawn with the village's name, and the player faces away from it. */
    @Test
    public void theGateLeadsToTheMapItNames() throws Exception {
        try {
            SpawnPoint gate = Assets.gates[0];
            assertEquals("Forest clearing", gate.name);
            assertEquals(1, gate.side);
            // Request 4 with the gate's x and y sends the player onto it.
            Packet move = Network.createPacket((byte) 4);
            move.output().writeShort(gate.x);
            move.output().writeShort(gate.y);
            Network.getInstance().connection.send(move);
            long end = System.currentTimeMillis() + 5000;
            while (!(Assets.mapName.equals("Forest clearing") && GameCanvas.screen.units.contains(Assets.player)) && System.currentTimeMillis() < end) Thread.sleep(20);
            // After the change of map, gates holds the clearing's gates.
            gate = Assets.gates[0];
            assertEquals("Beginners' Village", gate.name);
            assertEquals("a gate on the left edge", 0, gate.side);
            assertEquals("facing right, away from it", 3, Assets.player.facing);
            Host.frames(2);
            int s = Graphics.pixelScale;
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(GameCanvas.screenWidth * s, GameCanvas.screenHeight * s);
            GameCanvas.screen.draw(new Graphics(img.getGraphics()));
            // The label's region, scaled: with scale 2 it is 160 by 28, or 4480 pixels.
            int w = 80 * s, h = 14 * s;
            int[] px = new int[w * h];
            // The label's place is in map coordinates; subtracting the camera gives its place on
            // the screen.
            img.getRGB(px, 0, w, (gate.labelX - Screen.cameraX) * s, (gate.labelY - Screen.cameraY) * s, w, h);
            int dark = 0;
            for (int i = 0; i < px.length; i++) {
                // Only pure black pixels are counted; alpha is ignored.
                dark += (px[i] & 0xffffff) == 0 ? 1 : 0;
            }
            assertTrue("its name drawn after it (" + dark + " shade pixels)", dark > 10);
        } finally {
            // In finally, so a failed check still returns everyone to the village for the tests
            // after.
            Host.console("map 1");
            long end = System.currentTimeMillis() + 5000;
            while (!inVillage() && System.currentTimeMillis() < end) Thread.sleep(20);
        }
    }

    /** The village again after a change of map: its name, the player and its monsters (-16) in the world. */
    static boolean inVillage() {
        // A monster is required too, so the wait ends only once the village's monsters are in the
        // world as well.
        boolean monster = false;
        for (int i = 0; i < GameCanvas.screen.units.size(); i++) {
            monster |= GameCanvas.screen.units.get(i) instanceof Monster;
        }
        return Assets.mapName.equals("Beginners' Village") && GameCanvas.screen.units.contains(Assets.player) && monster;
    }
}
