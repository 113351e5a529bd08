package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import code.main.App;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.Test;

/** Another player's gear (-33) opens that player's profile page; F2 closes it. */
public class ProfileTest {

    @Test
    public void anotherPlayersGearOpensTheProfile() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Offsetting by 50 keeps the target id different from the local player's own.
        out.writeShort(Game.player.id + 50);
        out.writeByte(0);
        out.writeByte(0);
        out.writeUTF("");
        out.writeInt(10);
        out.writeInt(10);
        out.writeInt(5);
        out.writeInt(5);
        out.writeShort(0);
        Host.receive(new Packet((byte) -33, bytes.toByteArray()));
        assertTrue(Panel.active == ProfilePanel.getInstance());
        assertEquals(Game.player.id + 50, ProfilePanel.target.id);
        // The key is set between frames so that the next frame sees it whole.
        Host.betweenFrames(() -> App.keyHits[13] = true);
        // The return to App.screen is polled rather than checked at once, because the key is
        // handled on a later frame.
        assertTrue(Host.until(() -> Panel.active == App.screen));
    }

    /** The page shows what -18 keeps of another character: its level and clan rank, from a second character the stand-in sends. */
    @Test
    public void theProfileShowsWhatTheServerSaysOfThePlayer() throws Exception {
        Host.joinStandIn();
        PartyTest.Peer peer = new PartyTest.Peer("localhost", ServerConfig.port); // a second character: the stand-in sends it (-18)
        final String name = peer.name;
        try {
            // The peer's character reaches the client asynchronously, so this polls until other
            // finds it.
            assertTrue("the other character", Host.until(() -> other(name) != null));
            Player other = other(name);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Only the id and two bytes are sent, so the page can show only what the client
            // already holds for this character.
            out.writeShort(other.id);
            out.writeByte(0);
            out.writeByte(0);
            Host.receive(new Packet((byte) -33, bytes.toByteArray()));
            // pageLines is declared on Panel, so the field is looked up there: getDeclaredField
            // does not search superclasses.
            java.lang.reflect.Field lines = Panel.class.getDeclaredField("pageLines");
            lines.setAccessible(true);
            String[] page = (String[]) lines.get(ProfilePanel.getInstance());
            assertEquals("its level as -18 keeps it", "Level: 1", page[0]);
            assertEquals("its clan rank, none on the map, after its title", "Rank: 0", page[3]);
        } finally {
            // This runs even when an assertion fails, so the second connection always ends.
            peer.socket.close();
            App.resetCamera();
        }
    }

    /**
     * Returns the first matching Player in list order, or null, which the polling in the second
     * test relies on.
     */
    static Player other(String name) {
        for (int i = 0; i < App.screen.entities.size(); i++) {
            Object o = App.screen.entities.get(i);
            if (o instanceof Player && name.equals(((Player) o).name)) {
                return (Player) o;
            }
        }
        return null;
    }
}
