package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import code.main.App;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.BeforeClass;
import org.junit.Test;

/** The world as the server's messages and the player's taps change it. */
public class WorldTest {

    /**
     * One start serves every test of the class.
     */
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    /** A monster that appears with a move pending goes back to its start (11) or leaps at its target (6). */
    @Test
    public void aMonsterWithAMovePendingGoesBackOrLeaps() throws Exception {
        for (int mode = 0; mode <= 1; mode++) {
            Monster m = new Monster(1);
            m.pendingAction = 1;
            m.moveMode = mode;
            // A target is set so that a leap has someone to leap at.
            m.target = new Player();
            m.activate(0);
            // Mode 1 goes back to the start (11), and mode 0 leaps (6).
            assertEquals("move mode " + mode, mode == 1 ? 11 : 6, m.state);
        }
    }

    /** With a monster selected, the keys 5, 1 and 3 use the skills of slots 0, 1 and 2 (an empty slot the first skill). */
    @Test
    public void theKeysUseTheSkillsOfTheSlots() throws Exception {
        Host.joinStandIn();
        Entity monster = Host.monster();
        App.screen.selected = monster;
        // Slot 1 holds skill 2, and slot 2 is emptied, so its key falls back to skill 0.
        LocalPlayer.slots[1].assign((byte) 2, false);
        LocalPlayer.slots[2].typeId = -1;
        // The game's requests are printed, so the log is read for the attack line and System.out
        // is restored in finally.
        java.io.PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(log, true));
        try {
            // Pairs of a key and the skill it should ask for: key 1 asks for 2 (slot 1), and key 3
            // asks for 0 (slot 2, empty).
            int[][] keySkill = {{1, 2}, {3, 0}};
            for (int[] ks : keySkill) {
                String asked = "5 attack target " + monster.id + " skill " + ks[1];
                // The key is pressed again up to 20 times, as a hit lands in only one frame.
                for (int i = 0; i < 20 && log.toString().indexOf(asked) < 0; i++) { // a hit is taken in the frame it falls in
                    Host.betweenFrames(() -> App.keyHits[ks[0]] = true);
                    Host.frames(2);
                    Thread.sleep(50);
                }
                assertTrue(asked + " in " + log, log.toString().indexOf(asked) >= 0);
                // Emptied so that the next key is checked only on its own output.
                log.reset();
                Host.frames(2);
                GameCanvas.closeDialog(); // the stand-in's answer: a skill not learned yet
                Host.frames(1);
            }
        } finally {
            System.setOut(out);
            Host.betweenFrames(() -> App.screen.selected = null);
        }
    }

    /** A monster's message (-16) puts the monster in the world at its place with its health. */
    @Test
    public void aMonsterMessageIsReadIntoTheWorld() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The id is 9001, then come x 120 and y 200, and later the health 35 that the asserts
        // check.
        out.writeShort(9001);
        out.writeShort(2);
        out.writeShort(120);
        out.writeShort(200);
        out.writeShort(0);
        out.writeInt(35);
        out.writeByte(0);
        out.writeByte(0);
        out.writeInt(0);
        out.writeInt(50);
        out.writeBoolean(false);
        out.writeByte(0);
        out.writeBoolean(false);
        out.writeByte(3);
        out.writeShort(2);
        out.writeUTF("Grey wolf");
        Host.receive(new Packet((byte) -16, bytes.toByteArray()));
        // Looked up by the short id sent above.
        Actor mob = App.screen.findMob((short) 9001);
        assertNotNull(mob);
        Host.betweenFrames(() -> App.screen.entities.remove(mob)); // the server knows it not: no test after this one strikes it
        assertEquals(120, mob.posX);
        assertEquals(200, mob.posY);
        assertEquals(35, mob.getHealth());
        assertEquals("Grey wolf", mob.getName());
    }

    /** A monster at full health has no bar and no name over it; hurt, its bar shows, and its name while it flinches. */
    @Test
    public void aMonstersBarShowsOnceItIsHurt() throws Exception {
        Host.joinStandIn();
        Monster m = null;
        for (int i = 0; i < App.screen.entities.size() && m == null; i++) {
            Object o = App.screen.entities.get(i);
            m = o instanceof Monster && ((Monster) o).isOnScreen() ? (Monster) o : null;
        }
        // Kept, and put back after the two drawings.
        int hp = m.hp;
        m.hp = m.maxHp;
        // At full health and with no flinch there is no bar.
        m.setHit(false);
        int whole = barPixels(m);
        m.hp = m.maxHp / 2;
        m.setHit(true);
        int hurt = barPixels(m);
        m.hp = hp;
        assertEquals("at full health: no bar", 0, whole);
        assertTrue("hurt: its bar", hurt > 0);
    }

    /** The pixels of a health bar's red in the monster as drawn. */
    private static int barPixels(Monster m) {
        int s = Graphics.scale;
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(App.screenWidth * s, App.screenHeight * s);
        Graphics c = new Graphics(img.getGraphics());
        // Shifted by the panel's corner, scaled, so that the monster lands where the screen would
        // show it.
        c.g.translate(-Panel.left * s, -Panel.top * s);
        m.paint(c);
        int[] px = new int[img.getWidth() * img.getHeight()];
        img.getRGB(px, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        int n = 0;
        for (int i = 0; i < px.length; i++) {
            // The bar's red, with alpha masked off.
            n += (px[i] & 0xffffff) == 0xdd2020 ? 1 : 0;
        }
        return n;
    }

    /** Every line fits the width, and the lines joined again are the text: no word cut, lost or moved. */
    @Test
    public void wrappedLinesFitTheWidthAndKeepWordsWhole() {
        String text = "The merchant of the northern gate sells potions, scrolls and the finest iron swords";
        // Narrow enough to give more than two lines.
        int width = 70;
        String[] lines = FontSet.textFont.wrap(text, width);
        assertTrue(lines.length > 2);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue("'" + lines[i] + "' is " + FontSet.textFont.stringWidth(lines[i]) + " wide", FontSet.textFont.stringWidth(lines[i]) <= width);
            // Joined with one space, as the text has single spaces between its words.
            joined.append(i > 0 ? " " : "").append(lines[i]);
        }
        assertEquals(text, joined.toString());
    }

    /** Walking onto the village's gate (-9: its place by the right edge, the name of the map it leads to) takes everyone to the clearing; its gate back is drawn with the village's name, and the player faces away from it. A list open over the old map closes and its monster is no longer selected, and the new map's screen comes up. */
    @Test
    public void theGateLeadsToTheMapItNames() throws Exception {
        Host.joinStandIn();
        try {
            Host.console("progress @" + Game.player.name); // the party's list over the map
            assertTrue(Host.until(() -> App.dialog.visible));
            // Selected so that the change of map can be seen to clear it.
            App.screen.selected = Host.monster();
            Indicator gate = Game.warps[0];
            assertEquals("Forest clearing", gate.name);
            // Side 1 is the right edge.
            assertEquals(1, gate.side);
            Packet move = NetClient.createPacket((byte) 4);
            move.getOutput().writeShort(gate.x);
            move.getOutput().writeShort(gate.y);
            NetClient.getInstance().connection.send(move);
            // The new map, with the player in it, is waited for up to 5 s.
            long end = System.currentTimeMillis() + 5000;
            while (!("Forest clearing".equals(Game.mapName) && App.screen.entities.contains(Game.player)) && System.currentTimeMillis() < end) Thread.sleep(20);
            Host.frames(1); // the rest of the handler (the facing) runs in the same frame
            // Read again, because the warps now belong to the clearing.
            gate = Game.warps[0];
            assertEquals("Beginners' Village", gate.name);
            assertEquals("a gate on the left edge", 0, gate.side);
            // Facing 3 is right, away from a gate on the left edge.
            assertEquals("facing right, away from it", 3, Game.player.facing);
            assertTrue("the list closed", !App.dialog.visible);
            assertEquals("the old map's monster no longer selected", null, App.screen.selected);
            assertTrue("the map's screen", Host.until(() -> Panel.active == App.screen));
            Host.frames(2);
            int s = Graphics.scale;
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(App.screenWidth * s, App.screenHeight * s);
            App.screen.draw(new Graphics(img.getGraphics()));
            // An 80 by 14 area at the gate's label, in scaled pixels.
            int w = 80 * s, h = 14 * s;
            int[] px = new int[w * h];
            img.getRGB(px, 0, w, (gate.labelX - App.screen.left) * s, (gate.labelY - App.screen.top) * s, w, h);
            int dark = 0;
            for (int i = 0; i < px.length; i++) {
                // Black pixels are the shade of the label.
                dark += (px[i] & 0xffffff) == 0 ? 1 : 0;
            }
            assertTrue("its name drawn after it (" + dark + " shade pixels)", dark > 10);
        } finally {
            // Back to the village, waited for up to 5 s, so that later tests start there.
            Host.console("map 1");
            long end = System.currentTimeMillis() + 5000;
            while (!inVillage() && System.currentTimeMillis() < end) Thread.sleep(20);
        }
    }

    /** Waits up to 15 s for the world sent again (its entities cleared before): the player, its NPCs and monsters, the map the screen. */
    static void backInTheWorld() throws Exception {
        // Waits up to 15 s for the player, the world and the map's screen.
        long end = System.currentTimeMillis() + 15000;
        while (!(App.screen.entities.contains(Game.player) && Host.inWorld() && Panel.active == App.screen) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Two frames pass, then any message box is closed.
        Host.frames(2);
        GameCanvas.closeDialog();
    }

    /** The village again after a change of map: its name, the player, its NPCs and monsters (-16) in the world. */
    static boolean inVillage() {
        return "Beginners' Village".equals(Game.mapName) && App.screen.entities.contains(Game.player) && Host.inWorld();
    }
}
