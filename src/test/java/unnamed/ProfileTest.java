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
        App.closePanels();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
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
        App.keyHits[13] = true;
        assertTrue(Host.until(() -> Panel.active == App.screen));
    }
}
