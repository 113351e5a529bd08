/*
 * Feeds hand-built server packets into the game through Host.receive and checks the world they
 * produce. worldState writes a -9 message field by field, in the order the game reads it, carrying
 * the MAP grid. npcs writes a -2 list of NPCs. The tests cover a map change that places the
 * player, an NPC sent twice that is kept only once, and a message cut short that is dropped while
 * the next one still applies.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;

/** Server messages read into game2's world, through the connection's inbox that the game loop dispatches. */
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

    /** Command -9: the player's tile, the map, one gate, pk, type, no icons, zone, no event. */
    static Packet worldState(int tileX, int tileY, int mapId, String name) throws IOException {
        // Every field is written in the order the reader consumes it; a field added or dropped
        // here shifts every field after it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(0);
        out.writeByte(tileX);
        out.writeByte(tileY);
        out.writeShort(mapId);
        out.writeUTF(name);
        // The grid's byte length comes before its bytes, and that count includes the width and
        // height bytes at the start of MAP.
        out.writeShort(MAP.length);
        out.write(MAP);
        out.writeByte(1);
        out.writeShort(8);
        out.writeShort(40);
        out.writeUTF("Gate");
        out.writeBoolean(true);
        out.writeByte(0);
        out.writeByte(0);
        // The zone type, which the first test reads back as Flags.zoneType.
        out.writeByte(2);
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
        // The index skips the two size bytes: 2 + row 3 × width 6 + column 1 = 21, a wall cell.
        assertEquals("a wall cell", 1, Flags.cells[2 + 3 * 6 + 1]);
        assertEquals("Meadow", Assets.mapName);
        assertEquals("the zone's type", 2, Flags.zoneType);
        // The tile becomes pixels at 16 per tile: tile (1, 2) gives (16, 32).
        assertEquals(16, Assets.player.posX);
        assertEquals(32, Assets.player.posY);
        assertTrue(GameCanvas.screen.units.contains(Assets.player));
    }

    /** Command -2: an NPC sent again where it stands is kept once, and the NPCs after it in the message are added. */
    @Test
    public void theNpcsAfterOneSentAgainAreAdded() throws Exception {
        Host.receive(npcs(70));
        // The second message sends 70 again and adds 71 after it.
        Host.receive(npcs(70, 71));
        int seventy = 0;
        for (int i = 0; i < GameCanvas.screen.units.size(); i++) {
            Object o = GameCanvas.screen.units.get(i);
            seventy += o instanceof NpcActor && ((NpcActor) o).id == 70 ? 1 : 0;
        }
        assertEquals("once", 1, seventy);
        assertTrue("the next one", GameCanvas.screen.findUnit(71, 2) != null);
    }

    static Packet npcs(int... ids) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A count byte, followed by one record per id.
        out.writeByte(ids.length);
        for (int id : ids) {
            out.writeUTF("Npc" + id);
            out.writeUTF("");
            out.writeUTF("");
            out.writeShort(id);
            // Each NPC's first coordinate is twice its id, so ids 70 and 71 stand at different
            // places.
            out.writeShort(id * 2); // its place
            out.writeShort(40);
            out.writeShort(id / 16);
            out.writeShort(2);
            out.writeByte(0);
            out.writeByte(0);
            out.writeShort(0); // no frames
            out.writeShort(1);
            out.writeShort(0);
            out.writeByte(0);
        }
        return new Packet((byte) -2, bytes.toByteArray());
    }

    @Test
    public void aMessageCutShortIsDroppedAndTheNextOneIsRead() throws Exception {
        byte[] whole = worldState(4, 4, 8, "Swamp").getData();
        // Dropping the last 12 bytes leaves the message too short to read in full.
        Host.receive(new Packet((byte) -9, Arrays.copyOf(whole, whole.length - 12)));
        Host.receive(worldState(3, 1, 9, "Cave"));
        assertEquals(9, Flags.mapId);
        assertEquals("Cave", Assets.mapName);
        // Tile (3, 1) gives (48, 16), so the player's place comes from the complete Cave message
        // alone.
        assertEquals(48, Assets.player.posX);
        assertEquals(16, Assets.player.posY);
    }
}
