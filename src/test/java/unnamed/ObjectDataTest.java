package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.Test;

/** The object definitions the server sends after a change of map (-52) are read into the world. */
public class ObjectDataTest {

    @Test
    public void theObjectDataIsReadIntoDefinitions() throws Exception {
        // The game must already be in the world, so that its running loop dispatches the packet.
        Host.joinStandIn();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(2);
        out.writeInt(1);
        out.writeShort(31);
        // 7 matches the length of the byte block written next, which holds exactly seven bytes.
        out.writeShort(7);
        out.write(new byte[] {0, 2, 0, 31, 0, 32, 0});
        out.writeShort(31);
        out.writeShort(31);
        // receive waits three frames, so the message has been dispatched before the lookups below
        // read its result.
        Host.receive(new Packet((byte) -52, bytes.toByteArray()));
        ObjectDefinition definition = ObjectDefinition.tryLoadDefinition(31);
        assertEquals(31, definition.checksum);
        assertEquals("its two sprites", 2, definition.parts.length);
        assertEquals(2, Drawer.objectSet);
    }
}
