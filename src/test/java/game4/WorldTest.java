package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game4.code.main.AppMain;
import org.junit.BeforeClass;
import org.junit.Test;

public class WorldTest {

    @BeforeClass
    public static void enterTheWorld() throws Exception {
        // The game rejoins when there is no map yet, the map has no monsters, or the connection
        // has closed.
        if (AppMain.gameScreen == null || count(Monster.class) == 0 || !Connection.getInstance().channel.open) {
            if (AppMain.gameScreen != null) {
                // Clearing the actors makes the monster count below wait for the new connection's
                // map.
                Host.betweenFrames(() -> AppMain.gameScreen.actors.clear()); // a closed connection's map: wait for the new one's
            }
            Host.joinStandIn();
        }
        long end = System.currentTimeMillis() + 8000;
        while ((count(Monster.class) == 0 || Panel.active != AppMain.gameScreen || ServerConfig.getInstance().connecting) && System.currentTimeMillis() < end) {
            Thread.sleep(20); // the map's pictures download behind the loading screen; a new connection logs in first
        }
    }

    /** The server takes an NPC off the map (-15 with its id and kind 2): it leaves the world. */
    @Test
    public void anNpcTheServerTakesOffLeaves() throws Exception {
        enterTheWorld();
        Actor npc = null;
        for (int i = 0; i < AppMain.gameScreen.actors.size(); i++) {
            Object o = AppMain.gameScreen.actors.get(i);
            // The loop keeps the last actor of kind 2.
            if (o instanceof Actor && ((Actor) o).getKind() == 2) {
                npc = (Actor) o;
            }
        }
        try {
            // The id is sent big-endian in two bytes, followed by kind 2.
            Host.receive(new Packet((byte) -15, new byte[] {(byte) (npc.id >> 8), (byte) npc.id, 2}));
            assertTrue("gone from the world", !AppMain.gameScreen.actors.contains(npc));
        } finally {
            // The flag is cleared and the NPC is put back, so tests that look up NPCs still find
            // it.
            npc.removed = false;
            if (!AppMain.gameScreen.actors.contains(npc)) {
                AppMain.gameScreen.actors.add(npc); // back for the other tests
            }
        }
    }

    /** NPCs (-2) sent again with a new one after them: the one on the map stays, and the new one comes too. */
    @Test
    public void anNpcAfterOnesSentAgainComes() throws Exception {
        enterTheWorld();
        Npc elder = (Npc) AppMain.gameScreen.findActor(2, 2);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeByte(2);
        // The ids run 2, then 77; the next step would be 152, which ends the loop.
        for (int id = 2; id <= 77; id += 75) { // the elder where it stands, then one beside it
            out.writeUTF(id == 2 ? "Village elder" : "Guard");
            out.writeUTF("");
            out.writeUTF("");
            out.writeShort(id);
            // The guard stands one pixel to the right of the elder. The tile is the pixel position
            // >> 4.
            out.writeShort(elder.posX + (id == 2 ? 0 : 1));
            out.writeShort(elder.posY);
            out.writeShort(elder.posX >> 4);
            out.writeShort(elder.posY >> 4);
            out.writeByte(2);
            out.writeByte(2);
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(0);
            out.writeByte(0);
        }
        Host.receive(new Packet((byte) -2, bytes.toByteArray()));
        Actor guard = AppMain.gameScreen.findActor(77, 2);
        // Adding the guard must not leave a null gap in the actor list.
        assertTrue("no empty place", AppMain.gameScreen.actors.indexOf(null) < 0);
        assertTrue("the new one comes", guard != null);
        // The guard is removed inside a frame, so no frame sees it half gone.
        Host.betweenFrames(() -> AppMain.gameScreen.actors.remove(guard));
    }

    /** Whether the text rises or stands over the map within the time (watched while the loop runs: a text lives 20 frames). */
    static boolean floats(String text, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Polling every millisecond catches a text that only lives 20 frames.
            Thread.sleep(1);
            Object[] texts = AppMain.gameScreen.floatingTexts.items;
            for (int i = 0; i < texts.length; i++) {
                // The backing array has null slots. Each text entry is an Object[] whose first
                // element is the string.
                if (texts[i] != null && text.equals(((Object[]) texts[i])[0])) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int count(Class<?> kind) {
        int n = 0;
        // The backing array can hold nulls past the list's size, and isInstance is false for null.
        Object[] actors = AppMain.gameScreen.actors.items;
        for (int i = 0; i < actors.length; i++) {
            if (kind.isInstance(actors[i])) {
                n++;
            }
        }
        return n;
    }

    /** The server's map, NPCs and monsters are read into the game's world, the player among them; an NPC (-2) is an Npc by its id and kind, with its name and its sprite model, drawn from the sheet the world (-9) brought. */
    @Test
    public void theMapItsNpcsAndMonstersComeIntoTheWorld() throws Exception {
        assertTrue("the map's size", Flags.width > 0 && Flags.height > 0);
        Npc elder = (Npc) AppMain.gameScreen.findActor(2, 2);
        assertEquals("Village elder", elder.getName());
        assertEquals("its sheet", 24, ItemRegistry.get((short) 302).getWidth());
        Host.frames(3);
        assertEquals("its model's height", 64, elder.getOffsetY());
        Building house = (Building) Flags.buildings.get(0); // the map's one object, the village's house, drawn from its sprite (-9's icons)
        assertTrue("the house at (14,20)", Flags.buildings.size() == 1 && house.tileX == 14 && house.tileY == 20);
        assertEquals("its sprite drawn", 64, Random2.maxWidth);
        // narrow * 16 is less than the screen width. For example, with a 240-pixel screen, 239 >>
        // 4 = 14 tiles make 224 pixels, so cameraX = (224 - 240) / 2 = -8.
        final int width = Flags.width, narrow = (AppMain.screenWidth - 1) >> 4; // a map narrower than the screen stands in its middle, wherever the player is
        Host.betweenFrames(() -> Flags.width = narrow);
        Host.frames(2);
        assertEquals("a narrow map in the middle", ((narrow << 4) - AppMain.screenWidth) / 2, GameCanvas.cameraX);
        // The real width is put back inside a frame, before anything else draws.
        Host.betweenFrames(() -> Flags.width = width);
        assertTrue("monsters", count(Monster.class) > 0);
        assertTrue("the player", AppMain.gameScreen.actors.contains(Globals.player));
        int sc = Graphics.scale; // drawn from its parts' pictures (-17's parts; the stand-in's head is 12x36, 0xE0B080)
        int[] px = new int[1];
        long end = System.currentTimeMillis() + 5000;
        // Polls one pixel at (20, 20) until the head's colour shows, since the pictures come after
        // the world.
        while ((px[0] & 0xffffff) != 0xE0B080 && System.currentTimeMillis() < end) { // the pictures follow the world
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(40 * sc, 60 * sc);
            Globals.player.drawFigure(new Graphics(img.getGraphics()), 20, 50);
            img.getRGB(px, 0, 1, 20 * sc, 20 * sc, 1, 1);
            Thread.sleep(20);
        }
        assertEquals("its head", 0xE0B080, px[0] & 0xffffff);
    }

    /** Another character's walk (-24, as the stand-in sends it: its id, y, x) takes it to the server's place. */
    @Test
    public void anotherCharacterWalksWhereTheServerSays() throws Exception {
        Entity other = new Entity();
        other.id = 4321;
        other.type = 0;
        other.posX = other.posY = 100;
        other.destX = other.destY = 100;
        AppMain.gameScreen.actors.add(other);
        // Id 16 * 256 + 225 = 4321, then y 120 and x 140, each as two bytes.
        Host.receive(new Packet((byte) -24, new byte[] {16, (byte) 225, 0, 120, 0, (byte) 140}));
        Host.frames(20);
        Host.betweenFrames(() -> AppMain.gameScreen.actors.remove(other));
        assertTrue("at x 140, y 120", other.posX == 140 && other.posY == 120);
    }

    /** Another character standing on the map, as -10 puts it there. */
    private static Entity another(short id) {
        Entity other = new Entity();
        other.id = id;
        other.posX = other.posY = 100;
        other.destX = other.destY = 100;
        AppMain.gameScreen.actors.add(other);
        return other;
    }

    /** Another character that leaves (-26) takes its follower with it (it stayed on the map, following nobody). */
    @Test
    public void aCharacterThatLeavesTakesItsFollower() throws Exception {
        Entity other = another((short) 4323);
        AppMain.gameScreen.actors.add(new Follower(other, (short) 1)); // as -18 of a character with one makes it
        // This is id 16 * 256 + 227 = 4323.
        Host.receive(new Packet((byte) -26, new byte[] {16, (byte) 227}));
        assertTrue("both gone", AppMain.gameScreen.findActor(4323, 0) == null && Globals.findFollower((short) 4323) == null);
    }

    /** Another character that fell (-15 kind 0) and is brought back (-18 with its health, as the stand-in's revival sends it) stands again (it lay there while it walked). */
    @Test
    public void aFallenCharacterBroughtBackStands() throws Exception {
        Entity other = another((short) 4324);
        // Id 4324 with kind 0. The state is read at once, before the revival.
        Host.receive(new Packet((byte) -15, new byte[] {16, (byte) 228, 0}));
        boolean fell = other.state == 3;
        refresh(other); // its health back at half
        Host.betweenFrames(() -> AppMain.gameScreen.actors.remove(other));
        assertTrue("fell, then stands", fell && other.state == 0);
    }

    /** A character the server says rides (-18's flag after its clan) is drawn 12 over the ground. */
    @Test
    public void aRidingCharacterIsDrawnOverTheGround() throws Exception {
        Entity other = another((short) 4326);
        int standing = lowestDrawnRow(other);
        refresh(other, true);
        int riding = lowestDrawnRow(other);
        Host.betweenFrames(() -> AppMain.gameScreen.actors.remove(other));
        // Both drawings start from the same spot, so the difference in their lowest rows is the
        // riding lift.
        assertEquals(12 * Graphics.scale, standing - riding);
    }

    private static int lowestDrawnRow(Entity other) {
        int s = Graphics.scale;
        // A new mutable image starts all white, so every non-white pixel was drawn by the
        // character.
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(200 * s, 200 * s);
        other.draw(new Graphics(img.getGraphics()));
        int[] px = new int[200 * s * 200 * s];
        img.getRGB(px, 0, 200 * s, 0, 0, 200 * s, 200 * s);
        // Scanning back from the last pixel, the first non-white one marks the lowest row; i /
        // (200 * s) converts it to a row. A blank image returns -1.
        for (int i = px.length - 1; i >= 0; i--) {
            if ((px[i] & 0xFFFFFF) != 0xFFFFFF) {
                return i / (200 * s);
            }
        }
        return -1;
    }

    /** A character set standing mid-walk (-18, as a swing's end does) walks on in its walk pose. */
    @Test
    public void aCharacterStoodUpMidWalkWalksOn() throws Exception {
        Entity other = another((short) 4326);
        // Id 4326, then y 100 and x 1 * 256 + 44 = 300.
        Host.receive(new Packet((byte) -24, new byte[] {16, (byte) 230, 0, 100, 1, 44})); // to y 100, x 300
        refresh(other);
        boolean moving = other.posX < 300;
        Host.betweenFrames(() -> AppMain.gameScreen.actors.remove(other));
        assertTrue("still on its way, walking", moving && other.state == 1);
    }

    /** Another character's data (-18) as the stand-in sends it, its health 75 of 150. */
    private static void refresh(Entity other) throws Exception {
        refresh(other, false);
    }

    /** -18 for another character: its health at half; riding: with no clan and the riding flag after it. */
    private static void refresh(Entity other, boolean riding) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeShort(other.id);
        out.writeUTF("Other");
        out.writeInt(75);
        out.writeInt(150);
        out.write(new byte[] {0, 0, 0, 0}); // class, no parts, stat points
        out.writeInt(40);
        out.writeInt(80);
        out.write(new byte[] {0, 0, -1, -1, 0, 1, 0, 0}); // online, rank, no party, level 1, no vip, gender
        if (riding) {
            out.write(new byte[] {0, 0, 0, 0, 0, 0, 0, 1}); // no clan (id, icon, rank, name), riding
        }
        Host.receive(new Packet((byte) -18, bytes.toByteArray()));
    }

    /** Another character's skill (-27: its id and the skill's index, as the stand-in sends it to the others with a blow) plays its pose, until its frames are over. */
    @Test
    public void anotherCharactersSkillPlaysItsPose() throws Exception {
        Entity other = another((short) 4325);
        // Id 4325, with skill index 0.
        Host.receive(new Packet((byte) -27, new byte[] {16, (byte) 229, 0}));
        boolean posed = other.state == 2;
        // Fifteen frames cover the pose, so the character must be standing again afterwards.
        Host.frames(15);
        Host.betweenFrames(() -> AppMain.gameScreen.actors.remove(other));
        assertTrue("it strikes, then stands", posed && other.state == 0);
    }

    /** A monster that appears (-16) stands a moment before it walks or strikes. */
    @Test
    public void aMonsterThatAppearsPausesAMoment() throws Exception {
        enterTheWorld();
        Monster m = FightTest.appear(79, false);
        try {
            // State 3 is read right after -16, before any frame runs.
            boolean paused = m.state == 3;
            Host.frames(8);
            assertTrue("it appears, then stands ready", paused && m.state == 0);
        } finally {
            Host.betweenFrames(() -> AppMain.gameScreen.actors.remove(m));
        }
    }

    /** A monster's walk goes at the server's pace (-16; the stand-in's is 2 a frame), the walks after it at 4. */
    @Test
    public void aMonsterKeepsTheServersPaceForOneWalk() throws Exception {
        enterTheWorld();
        Monster m = FightTest.appear(80, false); // -16 gives it a pace of 2; the stand-in does not move it
        try {
            Host.frames(8); // its appearance
            boolean serverPace = m.speed == 2;
            short x = m.posX;
            m.moveTo((short) (x + 8), m.posY);
            // Eight pixels at 2 a frame take 4 frames; 20 frames is the limit.
            for (int i = 0; i < 20 && m.posX != x + 8; i++) {
                Host.frames(1);
                serverPace &= m.speed == 2 || m.posX == x + 8; // the whole walk at the server's pace
            }
            // One more frame after arriving is needed for the pace to return to 4.
            Host.frames(1);
            assertTrue("there at the server's pace, then 4: " + m.speed, serverPace && m.posX == x + 8 && m.speed == 4);
        } finally {
            Host.betweenFrames(() -> AppMain.gameScreen.actors.remove(m));
        }
    }

    /** A tap on a free tile walks the player there tile by tile, round walls; a tap on a wall walks nowhere. */
    @Test
    public void aTapWalksThePlayerToTheTile() throws Exception {
        Entity p = Globals.player;
        long idle = System.currentTimeMillis() + 8000;
        while ((p.path != null || p.state != 0) && System.currentTimeMillis() < idle) {
            Thread.sleep(20); // a walk of another test ends first
        }
        int target = -1;
        // A tile's cell is its column plus its row times the map's width.
        int cell = (p.posX >> 4) + (p.posY >> 4) * Flags.width;
        // The search goes down the player's column, starting two rows below and stepping one row
        // per width.
        for (int c = cell + 2 * Flags.width; c < Flags.width * Flags.height && target < 0; c += Flags.width) {
            if (Flags.isFree(c) && !nearAMonster(c)) {
                target = c;
            }
        }
        assertTrue(target >= 0);
        // This taps the tile's middle, 16 pixels per tile plus 8. For example, column 5 gives 88.
        tap((target % Flags.width << 4) + 8, (target / Flags.width << 4) + 8);
        long end = System.currentTimeMillis() + 8000;
        while (((p.posX >> 4) + (p.posY >> 4) * Flags.width != target || p.state != 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(target, (p.posX >> 4) + (p.posY >> 4) * Flags.width);
        int wall = -1;
        // The first cell that is not free serves as the wall.
        for (int c = 0; c < Flags.width * Flags.height && wall < 0; c++) {
            if (!Flags.isFree(c)) {
                wall = c;
            }
        }
        int x = p.posX, y = p.posY;
        tap((wall % Flags.width << 4) + 8, (wall / Flags.width << 4) + 8);
        Host.frames(10);
        assertEquals(x, p.posX);
        assertEquals(y, p.posY);
        // The drag starts at the target's screen x and moves 32 pixels to the right, 32 pixels
        // above the target, so the release lands away from the press.
        int from = (target % Flags.width << 4) + 8 - GameCanvas.cameraX, to = from + 32; // a drag across the map ends on no tap
        int sy = (target / Flags.width << 4) + 8 - GameCanvas.cameraY;
        AppMain.canvas.pointerPressed(from * Graphics.scale, (sy - 32) * Graphics.scale);
        Host.frames(1);
        AppMain.canvas.pointerDragged(to * Graphics.scale, (sy - 32) * Graphics.scale);
        AppMain.canvas.pointerReleased(to * Graphics.scale, (sy - 32) * Graphics.scale);
        Host.frames(10);
        assertEquals("a drag walks nowhere", x, p.posX);
        assertEquals(y, p.posY);
    }

    /** Whether a monster stands by the tile (a tap there would attack it). */
    private static boolean nearAMonster(int cell) {
        Object[] actors = AppMain.gameScreen.actors.items;
        for (int i = 0; i < actors.length; i++) {
            // Within 48 pixels, or three tiles, a tap would attack the monster instead of walking.
            if (actors[i] instanceof Monster && MathUtil.distance(((Monster) actors[i]).posX, ((Monster) actors[i]).posY, (cell % Flags.width << 4) + 8, (cell / Flags.width << 4) + 8) < 48) {
                return true;
            }
        }
        return false;
    }

    /** A tap at a map point, as the canvas hands it on. */
    static void tap(int mapX, int mapY) throws Exception {
        AppMain.hideDialog(); // a message of the server ("Target too far") is closed first
        Host.frames(2); // a whole frame: the camera where the player is
        // The map point is turned into screen pixels: subtract the camera, then multiply by the
        // scale.
        int x = (mapX - GameCanvas.cameraX) * Graphics.scale, y = (mapY - GameCanvas.cameraY) * Graphics.scale;
        Host.betweenFrames(() -> { // the whole tap in one frame: a frame that ends meanwhile would clear it unseen
            AppMain.canvas.pointerPressed(x, y);
            AppMain.canvas.pointerReleased(x, y);
        });
        Host.frames(2);
    }
}
