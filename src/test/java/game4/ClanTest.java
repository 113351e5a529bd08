package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game4.code.main.AppMain;
import java.io.DataInputStream;
import org.junit.Test;

public class ClanTest {

    /** A clan invitation taken (Ok, 3) brings the clan's page (-55) in the party panel: its notices, members,
     *  the menu on a picked member and its buttons; the menu's pick (15) invites that member to a party. */
    @Test
    public void theClansPageMenuInvitesAMember() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog();
        // The mask turns a port held in a signed type into 0 to 65535, the range Socket accepts. A
        // value above 32767 would otherwise be negative.
        java.net.Socket peer = new java.net.Socket("localhost", ServerConfig.port & 0xFFFF);
        try {
            String name = TradeTest.logIn(peer);
            Host.console("clan @" + Globals.player.name + " " + name);
            java.lang.reflect.Field asked = AppMain.class.getDeclaredField("dialogText");
            asked.setAccessible(true);
            // dialogText is private, so it is read by reflection. The wait gives up after 5 s and
            // the Ok key is sent anyway, leaving the asserts below to fail.
            for (long end = System.currentTimeMillis() + 5000; !(name + " invites you to a clan").equals(asked.get(null)) && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            ShopTest.key('5'); // Ok
            for (long end = System.currentTimeMillis() + 5000; (PartyMenu.memberList.size() < 2 || Panel.active != PartyMenu.getInstance()) && System.currentTimeMillis() < end; ) { // the list is read before the panel opens
                Thread.sleep(20);
            }
            assertSame(PartyMenu.getInstance(), Panel.active);
            assertEquals("the leader first", name, ((Entity) PartyMenu.memberList.get(0)).name);
            assertEquals("Leader", ((Entity) PartyMenu.memberList.get(0)).guildTitle);
            assertEquals(name + "'s clan", ((ShopEntry) PartyMenu.groupList.get(0)).title);
            assertEquals("its buttons", "My party", PartyMenu.tabNames[0]);
            int w = AppMain.screenWidth - 40, h = AppMain.screenHeight - 70;
            // The tap is repeated up to five times, since one may come before the rows are drawn.
            // On a 240×320 screen it lands at (106, 85).
            for (int i = 0; i < 5 && !AppMain.popupMenu.visible; i++) {
                ChatTest.tap(AppMain.screenWidth / 2 - w / 2 + w / 3 + 20, AppMain.screenHeight / 2 - h / 2 + 50); // the leader's row
                Host.frames(2);
            }
            ((Button) AppMain.popupMenu.items.get(0)).press();
            // Without the timeout a server that never sends -4 would block readByte forever. With
            // it, the read throws after 5 s.
            peer.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(peer.getInputStream());
            byte cmd;
            byte[] data;
            long end = System.currentTimeMillis() + 5000;
            // Each frame is a command byte, an int length, then that many bytes. Other commands
            // are skipped until -4, and the deadline is checked only after a whole frame.
            do {
                cmd = in.readByte();
                data = new byte[in.readInt()];
                in.readFully(data);
            } while (cmd != -4 && System.currentTimeMillis() < end);
            // Both values go in one string so a failure shows them together. A body shorter than
            // three bytes throws here.
            assertEquals("a party invitation", "-4 1", cmd + " " + data[2]);
        } finally {
            peer.close();
            // The pause lets what follows the peer's leaving arrive, so the dialog hidden next
            // includes it.
            Thread.sleep(300);
            AppMain.hideDialog();
            ShopTest.key(-7); // F2 closes the panel
            Host.frames(2);
        }
    }

    /** A clan's page (-55) whose notices' heading wraps over many lines: its notices scroll down to the heading's last line. */
    @Test
    public void aLongHeadingScrollsToItsLastLine() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog();
        // Thirty NULs, each replaced, give "Notice " thirty times (210 chars).
        String heading = new String(new char[30]).replace("\0", "Notice ");
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeByte(-1);
        out.writeByte(1);
        out.writeUTF(heading);
        out.write(new byte[4]); // no lines, members, menu or buttons
        Host.receive(new Packet((byte) -55, bytes.toByteArray()));
        try {
            PartyMenu panel = PartyMenu.getInstance();
            assertSame(panel, Panel.active);
            // groupScroll is private.
            java.lang.reflect.Field f = PartyMenu.class.getDeclaredField("groupScroll");
            f.setAccessible(true);
            ScrollBar notices = (ScrollBar) f.get(panel);
            // On a 240-wide screen without touch this is 200/3 + 20 - 35 = 51 px.
            int lines = FontSet.normal.wrap(heading, (AppMain.screenWidth - 40) / 3 + (AppMain.touchMode ? 0 : 20) - 35).length; // as the panel draws it, 15 apart
            // The scroll must reach lines × 15 - h so the last line can come into view. For 10
            // lines and h = 100, max must be at least 50.
            assertTrue(lines + " lines, to " + notices.max, lines > 3 && notices.max >= lines * 15 - notices.h);
        } finally {
            // This runs even on failure, so the next test finds no panel open.
            ShopTest.key(-7); // F2 closes the panel
            Host.frames(2);
        }
    }
}
