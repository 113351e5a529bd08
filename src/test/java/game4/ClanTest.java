package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import game4.code.main.AppMain;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.Test;

public class ClanTest {

    /** The clan's data (-55, as the stand-in sends it when a clan invitation is taken) opens the clan page over the map; a tap on the X in its corner closes it, as game3's. */
    @Test
    public void theClansDataOpensItsPage() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(-1);
        out.writeByte(1); // a notice: its title and one line
        out.writeUTF("Wolves");
        out.writeByte(1);
        out.writeUTF("Leader: Hero1");
        out.writeByte(1); // a member: name, level, title, contribution, online, points
        out.writeUTF("Hero1");
        out.writeByte(3);
        out.writeUTF("Leader");
        out.writeInt(0);
        out.writeByte(1);
        out.writeShort(0);
        out.writeByte(2);
        out.writeUTF("Leader");
        out.writeUTF("Member");
        out.writeByte(1);
        out.writeUTF("Hero1 joined");
        Host.receive(new Packet((byte) -55, bytes.toByteArray()));
        assertSame(GuildScreen.getInstance(), Panel.active);
        assertEquals("Hero1", ((Entity) GuildScreen.members.get(0)).name);
        ChatTest.tap((AppMain.screenWidth + 240) / 2 - 12, 24); // the X in the corner of its page, as game3's
        assertSame(AppMain.gameScreen, Panel.active);
    }
}
