package unnamed;

import static org.junit.Assert.assertTrue;

import code.main.App;
import org.junit.Test;

/** `clan @me A` asks this game (-4 type 3); its Ok joins A's clan and the clan's page shows in the party panel (-55):
 *  its notices, both members, the menu on a picked member, whose pick (15) invites that member to a party; F2 closes it. */
public class ClanTest {

    @Test
    public void aJoinedClansPageMenuInvitesAMember() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        PartyTest.Peer peer = new PartyTest.Peer("localhost", ServerConfig.port);
        try {
            Host.console("clan @" + Game.player.name + " " + peer.name);
            assertTrue("asked", Host.until(() -> App.dialogOpen && App.messageBox.leftButton != null));
            App.messageBox.leftButton.press(); // Ok
            assertTrue("the clan's page", Host.until(() -> Panel.active == InventoryPanel.getInstance() && InventoryPanel.playerList.size() == 2));
            assertTrue(((Player) InventoryPanel.playerList.get(0)).name.equals(peer.name));
            assertTrue(((ItemEntry) InventoryPanel.itemList.get(0)).title.equals(peer.name + "'s clan"));
            int w = App.screenWidth - 40, h = App.screenHeight - 70;
            // The tap is retried up to five times because a tap that lands before the panel takes
            // input opens nothing; the loop stops as soon as the member menu shows.
            for (int i = 0; i < 5 && !App.popupMenu.visible; i++) {
                // The panel is centred, with width w = screenWidth - 40 and height h =
                // screenHeight - 70, and the leader's row is a third of w plus 20 from its left
                // edge and 50 below its top. On a 240x320 screen w = 200 and h = 250, so the tap
                // lands at (120 - 100 + 66 + 20, 160 - 125 + 50) = (106, 85).
                PartyTest.tap(App.screenWidth / 2 - w / 2 + w / 3 + 20, App.screenHeight / 2 - h / 2 + 50); // the leader's row
            }
            // The menu's buttons are held in a private field, read here by reflection; the first
            // button is the invite.
            java.lang.reflect.Field f = ListDialog.class.getDeclaredField("buttons");
            f.setAccessible(true);
            Button invite = (Button) ((EntityList) f.get(App.popupMenu)).get(0);
            PartyTest.tap(invite.x + 5, invite.y + 5);
            // The leading short of the -4 message is skipped; the byte after it must be 1, the
            // party invitation.
            java.io.DataInputStream ask = peer.await(-4);
            ask.readShort();
            assertTrue("a party invitation", ask.readByte() == 1);
            // Key 13 is set between frames so that the game thread reads it at its next frame; the
            // class comment names it F2, which closes the panel.
            Host.betweenFrames(() -> App.keyHits[13] = true);
            assertTrue(Host.until(() -> Panel.active == App.screen));
        } finally {
            // The peer's socket is closed even when an assertion fails, so its character is not
            // left in the world for the next test.
            peer.socket.close();
            App.resetCamera();
        }
    }

    /** A notice whose title wraps onto more lines than the panel's title is scrolled over in full: its lines are counted. */
    @Test
    public void aNoticesWrappedTitleIsCounted() throws Exception {
        Host.start();
        EntityList items = InventoryPanel.itemList;
        String[] tabs = InventoryPanel.tabLabels;
        int extra = InventoryPanel.extraLines;
        ItemEntry notice = new ItemEntry();
        notice.title = "A notice with a title long enough to wrap onto several lines of the left column";
        notice.lines = new String[0];
        try {
            InventoryPanel.itemList = new EntityList();
            InventoryPanel.itemList.add(notice);
            InventoryPanel.tabLabels = new String[0];
            // With no tabs and one extra line, only the notice's title can raise the count; at
            // least 3 lines means every wrapped line of the long title was counted.
            InventoryPanel.extraLines = 1;
            InventoryPanel.getInstance().layout();
            java.lang.reflect.Field f = InventoryPanel.class.getDeclaredField("lineCount");
            f.setAccessible(true);
            assertTrue("its lines: " + f.getInt(InventoryPanel.getInstance()), f.getInt(InventoryPanel.getInstance()) >= 3);
        } finally {
            // These statics are shared by every test in the run, so they are put back even when
            // the assertion fails.
            InventoryPanel.itemList = items;
            InventoryPanel.tabLabels = tabs;
            InventoryPanel.extraLines = extra;
        }
    }
}
