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

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    /** A monster's message (-16) puts the monster in the world at its place with its health. */
    @Test
    public void aMonsterMessageIsReadIntoTheWorld() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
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
        Actor mob = App.screen.findMob((short) 9001);
        assertNotNull(mob);
        assertEquals(120, mob.posX);
        assertEquals(200, mob.posY);
        assertEquals(35, mob.getHealth());
        assertEquals("Grey wolf", mob.getName());
    }

    /** Every line fits the width, and the lines joined again are the text: no word cut, lost or moved. */
    @Test
    public void wrappedLinesFitTheWidthAndKeepWordsWhole() {
        String text = "The merchant of the northern gate sells potions, scrolls and the finest iron swords";
        int width = 70;
        String[] lines = FontSet.textFont.wrap(text, width);
        assertTrue(lines.length > 2);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue("'" + lines[i] + "' is " + FontSet.textFont.stringWidth(lines[i]) + " wide", FontSet.textFont.stringWidth(lines[i]) <= width);
            joined.append(i > 0 ? " " : "").append(lines[i]);
        }
        assertEquals(text, joined.toString());
    }
}
