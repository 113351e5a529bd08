package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

/** The clan page: a clan invitation (-55, -4 type 3) said yes to (3) opens the party panel (ShopState) with the clan's data; a tap on a member opens no menu there (it stopped the game). */
public class ClanTest {

    @BeforeClass
    public static void join() throws Exception {
        ChatTest.join();
    }

    @Test
    public void anInvitationSaidYesToShowsTheClansNoticesAndMembers() throws Exception {
        ChatTest.Peer peer = new ChatTest.Peer(ServerConfig.port);
        BaseCanvas other;
        while ((other = (BaseCanvas) GameCanvas.screen.findUnit(peer.id, 0)) == null || other.name == null || other.name.length() == 0) {
            Thread.sleep(20);
        }
        Host.console("clan @" + Assets.player.name + " " + other.name);
        long end = System.currentTimeMillis() + 5000;
        while (GameCanvas.activeDialog.leftButton == null && System.currentTimeMillis() < end) Thread.sleep(20);
        GameCanvas.activeDialog.leftButton.press(); // Ok
        while (Screen.loaded != ShopState.getInstance() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertSame("the clan page", ShopState.getInstance(), Screen.loaded);
        assertEquals(other.name + "'s clan", ((ShopEntry) ShopState.sections.get(0)).title);
        assertEquals("the leader and the new member", 2, ShopState.members.size());
        Host.frames(3); // drawn
        int w = GameCanvas.screenWidth - 40, h = GameCanvas.screenHeight - 70;
        int x = GameCanvas.screenWidth / 2 - w / 2, y = GameCanvas.screenHeight / 2 - h / 2;
        PlayerInputTest.tap(x + w / 3 + 20, y + 50); // the first member, picked: the clan's page has no member menu, as game3's
        Host.frames(5); // the game runs on
        assertFalse(GameCanvas.popup.visible);
        ShopState.getInstance().close();
    }
}
