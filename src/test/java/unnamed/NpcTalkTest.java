package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import code.main.App;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.Test;

/** An NPC of the world (-2, its sheet in -9) and its talk (-23): its pages one after the other, Next on each but the last, which closes. */
public class NpcTalkTest {

    @Test
    public void anNpcsPagesFollowOneAnotherAndTheLastCloses() throws Exception {
        Host.joinStandIn();
        AnimatedSprite npc = (AnimatedSprite) App.screen.findEntity((short) 2, 2); // the stand-in's elder (-2)
        assertEquals("Village elder", npc.getName());
        Host.frames(2);
        assertEquals("drawn from its model (-2)", 64, npc.getAnchorY());
        assertEquals("its sheet (-9)", 24, Canvas2.imageWidth(IconLoader.getEntry((short) 302).image));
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
