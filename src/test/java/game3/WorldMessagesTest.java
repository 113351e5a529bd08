/*
 * Feeds hand-built server messages into the running game through Host.receive and checks the world
 * they leave: map, player position, monsters, characters, NPCs and drawn pixels. Each packet is
 * written with a DataOutputStream in the order the game reads it, either by the helpers
 * worldState, npcs and entityUpdate or inline in a test. The host is started once for the whole
 * class, so the tests share one static world (Flags, Assets, Game.world) and see what earlier
 * tests left in it.
 */
package game3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game3.code.main.Game;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;

/** Server messages read into the world, through the connection's inbox that the game loop dispatches. */
public class WorldMessagesTest {
    /** 6 x 5 tiles; column 1 is a wall (type 1) in rows 0-3, open in row 4. */
    static final byte[] MAP = {6, 5,
        0, 1, 0, 0, 0, 0,
        0, 1, 0, 0, 0, 0,
        0, 1, 0, 0, 0, 0,
        0, 1, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0};

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    /** Command -9 as loadWorldState reads it: the player's tile, the map, one gate, pk, type, no icons, zone, no event. */
    static Packet worldState(int tileX, int tileY, int mapId, String name) throws IOException {
        // Passes an object block that is only a zero short count, and no icon bytes, so the icon
        // count written is 0.
        return worldState(tileX, tileY, mapId, name, new byte[] {0, 0}, new byte[0]);
    }

    /** The same with the map's objects (count, then each one's tile, sprite and offset) and its icons (id, length, PNG). */
    static Packet worldState(int tileX, int tileY, int mapId, String name, byte[] objects, byte[] icons) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(0);
        out.writeByte(tileX);
        out.writeByte(tileY);
        out.writeShort(mapId);
        out.writeUTF(name);
        // The length covers the map bytes and the object bytes together, since both follow as one
        // block; the map's first two bytes are its width and height.
        out.writeShort(MAP.length + objects.length);
        out.write(MAP);
        out.write(objects);
        // One gate follows: a count byte of 1, two shorts and its name.
        out.writeByte(1);
        out.writeShort(8);
        out.writeShort(40);
        out.writeUTF("Gate");
        // The pk flag; the first test checks it as Flags.allowPk to show that the reader got past
        // the gate list.
        out.writeBoolean(true);
        out.writeByte(0);
        // The count is 1 whenever any icon bytes are given, so icons is read as a single entry.
        out.writeByte(icons.length > 0 ? 1 : 0);
        out.write(icons);
        out.writeByte(0);
        out.writeInt(-1);
        out.writeBoolean(false);
        return new Packet((byte) -9, bytes.toByteArray());
    }

    @Test
    public void worldStatePutsThePlayerOnTheNewMap() throws Exception {
        Host.receive(worldState(1, 2, 7, "Meadow"));
        assertEquals(7, Flags.mapId);
        assertEquals(6, Flags.width);
        assertEquals(5, Flags.height);
        // Index 21 skips the two size bytes, then takes row 3, column 1, which is a wall in MAP.
        assertEquals("a wall cell", 1, Flags.cells[2 + 3 * 6 + 1]);
        assertEquals("Meadow", Assets.mapName);
        assertTrue("read past the gate list", Flags.allowPk);
        // The player's pixel position is its tile times 16, so tile (1, 2) gives (16, 32).
        assertEquals(16, Assets.player.posX);
        assertEquals(32, Assets.player.posY);
        assertTrue(Game.world.actors.contains(Assets.player));
    }

    @Test
    public void aMessageCutShortIsDroppedAndTheNextOneIsRead() throws Exception {
        byte[] whole = worldState(4, 4, 8, "Swamp").getData();
        // Dropping the last 12 bytes removes the final 6 bytes, the icon count, the type, the pk
        // flag, and the last 3 bytes of the gate's name, so the message ends inside the gate list.
        Host.receive(new Packet((byte) -9, Arrays.copyOf(whole, whole.length - 12)));
        // The map name comes before the cut, so it is already set when the short message stops
        // being read.
        assertEquals("read up to the cut", "Swamp", Assets.mapName);
        // The next whole message must still be read in full, and places the player at tile (3, 1),
        // which is (48, 16).
        Host.receive(worldState(3, 1, 9, "Cave"));
        assertEquals(9, Flags.mapId);
        assertEquals("Cave", Assets.mapName);
        assertEquals(48, Assets.player.posX);
        assertEquals(16, Assets.player.posY);
        assertTrue(Game.world.actors.contains(Assets.player));
    }

    /** A monster appears (-16); an entity update (-10) finds its actor by id and type, or adds a new one. */
    @Test
    public void entitiesAppearAndAreToldApartByIdAndType() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Id 31 and position (80, 48), then hp 70 and max hp 100 further on, are the values the
        // assertions below check.
        out.writeShort(31);
        out.writeShort(5);
        out.writeShort(80);
        out.writeShort(48);
        out.writeShort(0);
        out.writeInt(70);
        out.writeByte(0);
        out.writeByte(0);
        out.writeInt(0);
        out.writeInt(100);
        out.writeBoolean(false);
        out.writeByte(0);
        out.writeBoolean(false);
        out.writeByte(3);
        out.writeShort(2);
        out.writeUTF("Wolf");
        Host.receive(new Packet((byte) -16, bytes.toByteArray()));
        Creature wolf = Game.world.findCreature((short) 31);
        assertNotNull("the monster is in the world", wolf);
        assertEquals(80, wolf.posX);
        assertEquals(48, wolf.posY);
        assertEquals(70, wolf.hp);
        assertEquals(100, wolf.maxHp);
        assertEquals("Wolf", wolf.title);

        // The type 0 update comes first, so it must add a character and leave the type 1 monster
        // with the same id alone.
        Host.receive(entityUpdate(0, 31, 100, 50));
        Host.receive(entityUpdate(1, 31, 90, 60));
        Actor2 character = Game.world.findActor(31, 0);
        assertNotNull("a character with the monster's id is added", character);
        assertNotSame(wolf, character);
        assertEquals(100, character.destX);
        assertSame(wolf, Game.world.findActor(31, 1));
        assertEquals("the monster walks", 90, wolf.destX);
    }

    /** A map object whose sprite the server's list (-8) replaces by another is drawn at its tile (it had no offset under its new sprite and was not drawn). */
    @Test
    public void anObjectWithAReplacedSpriteIsDrawnAtItsTile() throws Exception {
        Host.receive(new Packet((byte) -8, new byte[] {3, 0, 0, 0, 5, 0, 6}));
        java.awt.image.BufferedImage red = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 256; i++) {
            red.setRGB(i % 16, i / 16, 0xffff0000);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(red, "png", png);
        ByteArrayOutputStream icons = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(icons);
        // The red 16 x 16 PNG is registered under icon id 5 + Drawer.spriteBase.
        out.writeShort(5 + Drawer.spriteBase);
        out.writeShort(png.size());
        out.write(png.toByteArray());
        try {
            Host.receive(worldState(1, 4, 10, "Yard", new byte[] {0, 1, 3, 2, 0, 6, 0, 0}, icons.toByteArray()));
            int s = Graphics.scale;
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(Game.screenWidth * s, Game.screenHeight * s);
            Host.betweenFrames(() -> Game.world.draw(new Graphics(img.getGraphics())));
            int[] px = new int[1];
            // Samples the centre of tile (3, 2): x = 3*16+8 = 56 and y = 2*16+8 = 40, each shifted
            // by the panel's centerX or top and multiplied by the scale.
            img.getRGB(px, 0, 1, (3 * 16 + 8 - Panel.centerX) * s, (2 * 16 + 8 - Panel.top) * s, 1, 1);
            // Only the RGB bits are compared, so the pixel's alpha does not matter.
            assertEquals(0xff0000, px[0] & 0xffffff);
        } finally {
            // Runs even when the pixel check fails, so later tests get another -8 list and no open
            // screens.
            Host.receive(new Packet((byte) -8, new byte[] {0}));
            Game.closeAllScreens();
        }
    }

    /** NPCs (-2): one sent again where it stands is kept once, and the NPC after it in the same message is read and added. */
    @Test
    public void anNpcSentAgainLeavesTheNextOneOfItsMessageRead() throws Exception {
        // NPC 61 first comes alone; the second message sends it again at the same (40, 40) and
        // adds NPC 62 at (72, 40) after it.
        Host.receive(npcs(new int[] {61, 40, 40}));
        Host.receive(npcs(new int[] {61, 40, 40, 62, 72, 40}));
        assertNotNull("the NPC after the one sent again", Game.world.findActor(62, 2));
        int n = 0;
        for (int i = 0; i < Game.world.actors.size(); i++) {
            Object a = Game.world.actors.get(i);
            assertNotNull(a);
            // Counts the list entries that are the very actor found for id 61 and type 2, so the
            // same object added twice would give 2.
            n += a == Game.world.findActor(61, 2) ? 1 : 0;
        }
        assertEquals("once", 1, n);
    }

    /** -2 with an NPC for each id, x, y. */
    static Packet npcs(int[] idXY) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // One count byte holds the number of id, x, y triples, so the array's length is taken as a
        // multiple of 3.
        out.writeByte(idXY.length / 3);
        for (int i = 0; i < idXY.length; i += 3) {
            out.writeUTF("Npc" + idXY[i]);
            out.writeUTF("");
            out.writeUTF("");
            out.writeShort(idXY[i]);
            out.writeShort(idXY[i + 1]);
            out.writeShort(idXY[i + 2]);
            out.write(new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0});
        }
        return new Packet((byte) -2, bytes.toByteArray());
    }

    /**
     * Builds a -10 message for one entity: a type byte, a count short of 1, then id, x and y as
     * shorts and two zero bytes.
     */
    static Packet entityUpdate(int type, int id, int x, int y) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(type);
        out.writeShort(1);
        out.writeShort(id);
        out.writeShort(x);
        out.writeShort(y);
        out.writeByte(0);
        out.writeByte(0);
        return new Packet((byte) -10, bytes.toByteArray());
    }
}
