package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game4.code.main.AppMain;
import org.junit.Test;

public class PartyTest {

    /** Menu, Party opens the party panel; its Invite tab asks the server (14) for the players online (-43), listed over it; Close and the panel's X put them away. */
    @Test
    public void theInviteTabListsThePlayersOnline() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog();
        Host.frames(2);
        ChatTest.tap(8, 8); // the Menu label
        ChatTest.tap(AppMain.centerX, AppMain.centerY - 2); // Party
        assertSame(PartyMenu.getInstance(), Panel.active);
        ChatTest.tap(197, 164); // the Invite tab
        long end = System.currentTimeMillis() + 5000;
        while (!AppMain.popup.visible && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the server's list", AppMain.popup.visible);
        assertEquals("Players online", AppMain.popup.title);
        assertEquals("its Invite button", "Invite", ((Button) AppMain.popup.actions.get(0)).label);
        Button close = AppMain.popup.closeButton;
        ChatTest.tap(close.x + 4, close.y + 4);
        assertTrue(!AppMain.popup.visible);
        ShopTest.key(-7); // F2 closes the panel
        Host.frames(2);
        assertSame(AppMain.gameScreen, Panel.active);
    }
}
