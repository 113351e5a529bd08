package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import code.main.App;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.Test;

/** An NPC's talk (-23): its pages one after the other, Next on each but the last, which closes. */
public class NpcTalkTest {

    @Test
    public void anNpcsPagesFollowOneAnotherAndTheLastCloses() throws Exception {
        Host.joinStandIn();
        Entity npc = null;
        for (int i = 0; i < App.screen.entities.size() && npc == null; i++) {
            Entity e = (Entity) App.screen.entities.get(i);
            npc = e.isNpc() ? e : null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(npc.id);
        out.writeUTF("Welcome, traveller.\bBring me five pelts.");
        Host.receive(new Packet((byte) -23, bytes.toByteArray()));
        assertTrue(GameCanvas.dialogOpen);
        assertEquals(Strings.labelNext, App.messageBox.middleButton.label);
        App.messageBox.middleButton.press();
        assertEquals("the last page closes", Strings.closeLabel, App.messageBox.middleButton.label);
        App.messageBox.middleButton.press();
        assertFalse(GameCanvas.dialogOpen);
    }
}
