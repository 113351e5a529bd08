package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

/** The clan page: a clan invitation (-55, -4 type 3) said yes to (3) opens the party panel (PartyPanel) with the clan's notices, members, member menu and buttons; the menu's pick (15) invites the member to a party. */
public class ClanTest {

    @BeforeClass
    public static void join() throws Exception {
        // The same join as ChatTest, so this class can run first or alone.
        ChatTest.join();
    }

    @Test
    public void anInvitationSaidYesToShowsTheClansNoticesAndMembers() throws Exception {
        // The peer is the member the clan is formed with.
        ChatTest.Peer peer = new ChatTest.Peer(ServerConfig.port);
        Hero other;
        // Waits, without a time limit, until the peer's hero is on the map with a non-empty name,
        // which the console line needs.
        while ((other = (Hero) GameCanvas.screen.findUnit(peer.id, 0)) == null || other.name == null || other.name.length() == 0) {
            Thread.sleep(20);
        }
        GameCanvas.screen.onCommand(1, null); // the party panel, opened and closed first
        PartyPanel.getInstance().onCommand(0, null);
        Host.console("clan @" + Assets.player.name + " " + other.name);
        long end = System.currentTimeMillis() + 5000;
        while (GameCanvas.activeDialog.leftButton == null && System.currentTimeMillis() < end) Thread.sleep(20);
        // The 5 s limit set above is shared by both waits.
        GameCanvas.activeDialog.leftButton.press(); // Ok
        while (Screen.active != PartyPanel.getInstance() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertSame("the clan page", PartyPanel.getInstance(), Screen.active);
        assertEquals(other.name + "'s clan", ((ShopEntry) PartyPanel.sections.get(0)).title);
        assertEquals("the leader and the new member", 2, PartyPanel.members.size());
        java.lang.reflect.Field buttons = PartyPanel.class.getDeclaredField("buttons");
        buttons.setAccessible(true);
        assertEquals("the page's buttons (14)", 3, ((ItemList) buttons.get(PartyPanel.getInstance())).size());
        // The panel's box is 40 narrower and 70 shorter than the screen, and centred. For example,
        // on 240x320 the box is 200x250 at (20, 35), and the tap lands at (106, 85).
        int w = GameCanvas.screenWidth - 40, h = GameCanvas.screenHeight - 70;
        int x = GameCanvas.screenWidth / 2 - w / 2, y = GameCanvas.screenHeight / 2 - h / 2;
        // Up to 5 taps, 2 frames apart, until the member menu shows.
        for (int i = 0; i < 5 && !GameCanvas.popup.visible; i++) {
            PlayerInputTest.tap(x + w / 3 + 20, y + 50); // the leader's row: the page's menu on it
            Host.frames(2);
        }
        ((Button) GameCanvas.popup.items.get(0)).press(); // its pick (15) invites that member to a party
        java.io.DataInputStream ask = peer.await(-4);
        // Skips the short that comes before the invitation's type.
        ask.readShort();
        assertEquals("a party invitation", 1, ask.readByte());
        PartyPanel.getInstance().onCommand(0, null); // its X
    }

    /** A clan page whose notices are more than its column holds (-55: a notice of 20 lines) scrolls to its last line. */
    @Test
    public void aLongClanPageScrolls() throws Exception {
        Host.frames(20); // the rest of the login comes first (its map, -9, closes what is open)
        for (long end = System.currentTimeMillis() + 5000; Screen.active instanceof ImageLoader && System.currentTimeMillis() < end; ) {
            Thread.sleep(20); // and the map's picture, behind its loading screen
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeByte(-1);
        out.writeByte(1);
        out.writeUTF("Notices");
        // The number of notice lines, 20, each followed by its text.
        out.writeByte(20);
        for (int i = 0; i < 20; i++) out.writeUTF("line " + i);
        out.write(new byte[] {0, 0, 0}); // no members, ranks or actions
        Host.receive(new Packet((byte) -55, bytes.toByteArray()));
        assertSame(PartyPanel.getInstance(), Screen.active);
        Host.frames(2);
        java.lang.reflect.Field f = PartyPanel.class.getDeclaredField("leftList");
        f.setAccessible(true);
        // A max above 0 means the list has room to scroll.
        assertTrue("the notices scroll", ((ListView) f.get(PartyPanel.getInstance())).max > 0);
        PartyPanel.getInstance().onCommand(0, null);
    }
}
