package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import game4.code.main.AppMain;
import org.junit.Test;

public class MapTest {

    /** A change of map: what was open over the old map closes (the chat too: a line that comes then is noted over the map), the old map's pictures let go of their enlarged copies, the world is sent again with the part definitions of the characters' looks (-52), read into Definition.cache; then back. */
    @Test
    public void mapTwoAndBackWithItsPartDefinitions() throws Exception {
        WorldTest.enterTheWorld();
        // Kept to check the return to the first map at the end.
        String first = Globals.mapName;
        AppMain.openChat();
        Host.console("progress"); // the party's list over the map
        Host.frames(3);
        assertTrue(AppMain.popup.visible);
        // The enlarged copies, keyed by the picture they were made from.
        java.lang.reflect.Field f = Graphics.class.getDeclaredField("scaled");
        f.setAccessible(true);
        java.util.Hashtable scaled = (java.util.Hashtable) f.get(null);
        java.util.Vector drawn = new java.util.Vector(); // the pictures drawn enlarged on the old map
        // Keeps only pictures that have an enlarged copy. The size check after the loop makes sure
        // the check after the change is not empty.
        for (java.util.Enumeration e = ItemRegistry.images.table.elements(); e.hasMoreElements();) {
            javax.microedition.lcdui.Image image = ((Entry) e.nextElement()).image;
            if (scaled.containsKey(image)) {
                drawn.addElement(image);
            }
        }
        assertTrue(drawn.size() > 0);
        Host.console("map 2");
        long end = System.currentTimeMillis() + 5000;
        // Waits for the part definition as well as the name: the name alone can come before the
        // definitions are read.
        while ((!"Forest clearing".equals(Globals.mapName) || Definition.cache.get(Globals.player.parts[0]) == null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Two frames, so the loop has handled the change before the checks.
        Host.frames(2);
        assertEquals("Forest clearing", Globals.mapName);
        assertTrue("the list over the old map closed", !AppMain.popup.visible);
        assertTrue("the chat too", Panel.active == AppMain.gameScreen);
        for (int i = 0; i < drawn.size(); i++) {
            assertTrue("the old map's pictures let go of their enlarged copies", !scaled.containsKey(drawn.elementAt(i)));
        }
        int notes = AppMain.messageList.messages.size();
        // A -39 line as DataOutputStream writes it: sender and text as UTF strings, a byte 0, then
        // an empty UTF string.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeUTF("Hero9");
        out.writeUTF("hello");
        out.writeByte(0);
        out.writeUTF("");
        Host.receive(new Packet((byte) -39, bytes.toByteArray()));
        // Exactly one note, not one per place the line is shown.
        assertEquals("a line that comes now is noted over the map, as when the chat is shut", notes + 1, AppMain.messageList.messages.size());
        Definition part = (Definition) Definition.cache.get(Globals.player.parts[0]);
        assertNotNull("the part's definition", part);
        assertEquals("its animation", Globals.player.parts[0], part.animId);
        assertEquals("its sheet", 1, part.sprites.length);
        Host.console("map 1");
        end = System.currentTimeMillis() + 5000;
        while (!inVillage() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(first, Globals.mapName);
    }

    /** Walking onto the village's gate (-9: its place by the right edge, the name of the map it leads to) takes everyone to the clearing; its gate back is drawn with the village's name, and the player faces away from it. */
    @Test
    public void theGateLeadsToTheMapItNames() throws Exception {
        WorldTest.enterTheWorld();
        try {
            Gate gate = Globals.gates[0];
            assertEquals("Forest clearing", gate.label);
            assertEquals(1, gate.side);
            // The game's own move message (4) to the gate's place, sent straight on the channel.
            Packet move = Connection.newPacket((byte) 4);
            move.out().writeShort(gate.x);
            move.out().writeShort(gate.y);
            Connection.getInstance().channel.send(move);
            long end = System.currentTimeMillis() + 5000;
            while (!("Forest clearing".equals(Globals.mapName) && AppMain.gameScreen.actors.contains(Globals.player)) && System.currentTimeMillis() < end) Thread.sleep(20);
            gate = Globals.gates[0];
            assertEquals("Beginners' Village", gate.label);
            assertEquals("a gate on the left edge", 0, gate.side);
            assertEquals("facing right, away from it", 3, Globals.player.direction);
            Host.frames(2);
            int s = Graphics.scale;
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(AppMain.screenWidth * s, AppMain.screenHeight * s);
            AppMain.gameScreen.draw(new Graphics(img.getGraphics()));
            // An 80×14 area at the gate's icon, relative to the camera and enlarged by the scale,
            // e.g. 160×28 pixels at scale 2.
            int w = 80 * s, h = 14 * s;
            int[] px = new int[w * h];
            img.getRGB(px, 0, w, (gate.iconX - GameCanvas.cameraX) * s, (gate.iconY - GameCanvas.cameraY) * s, w, h);
            int dark = 0;
            for (int i = 0; i < px.length; i++) {
                // Counts pure black pixels; the mask drops the alpha byte.
                dark += (px[i] & 0xffffff) == 0 ? 1 : 0;
            }
            assertTrue("its name drawn after it (" + dark + " shade pixels)", dark > 10);
        } finally {
            // Back to the village even on failure, so the next test starts there.
            Host.console("map 1");
            long end = System.currentTimeMillis() + 5000;
            while (!inVillage() && System.currentTimeMillis() < end) Thread.sleep(20);
        }
    }

    /** The village again after a change of map: its name, the player and its monsters (-16) in the world. */
    static boolean inVillage() {
        // The nearest monster is the last of the three to come after a change of map.
        return "Beginners' Village".equals(Globals.mapName) && AppMain.gameScreen.actors.contains(Globals.player) && FightTest.nearest() != null;
    }
}
