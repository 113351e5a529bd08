package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import code.main.App;
import org.junit.Test;

/** `upgrade` (-56) opens the item window on the gear with the upgrades the gold pays for; F2 closes it. */
public class UpgradeTest {

    @Test
    public void theUpgradeWindowShowsTheGear() throws Exception {
        Host.joinStandIn();
        Host.console("upgrade");
        assertTrue(Host.until(() -> Panel.active == ServerData.getInstance() && ServerData.itemsLoaded));
        assertEquals("Wooden sword", ((MapUnit) ServerData.getInstance().shown().get(0)).itemName);
        // There is one upgrade per 50 gold, rounded down, so 120 gold gives 2.
        assertEquals(Game.player.gold / 50, ServerData.getInstance().count);
        // Set between frames so that the hit is seen by the next frame.
        Host.betweenFrames(() -> App.keyHits[5] = true); // fire: the item panel on the piece shown
        assertTrue("the piece's item panel", Host.until(() -> Panel.active == ItemListPanel.getInstance()));
        // There are up to three F2 presses, three frames each: the first closes the item panel and
        // a later one the window.
        for (int i = 0; i < 3 && Panel.active != App.screen; i++) { // F2 closes the item panel, then the window
            Host.betweenFrames(() -> App.keyHits[13] = true);
            Host.frames(3);
        }
        assertTrue(Host.until(() -> Panel.active == App.screen));
        assertTrue("closed, the window forgets the upgrade", !ServerData.itemsLoaded);
    }

    /** The window opened over the chat takes its place: the party panel opened after it answers F2. */
    @Test
    public void aWindowInThePlaceOfTheChatLeavesThePartyPanelWorking() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        App.openChat();
        Host.console("upgrade");
        assertTrue(Host.until(() -> Panel.active == ServerData.getInstance()));
        assertTrue("F2 closes the window", rightSoftKeyUntil(App.screen));
        assertTrue("F2 opens the party panel", rightSoftKeyUntil(InventoryPanel.getInstance()));
        assertTrue("F2 closes the party panel", rightSoftKeyUntil(App.screen));
    }

    /**
     * Presses F2 up to three times until top is on top, and gives false if it never is.
     */
    private static boolean rightSoftKeyUntil(Panel top) throws Exception {
        for (int i = 0; i < 3 && Panel.active != top; i++) {
            Host.betweenFrames(() -> App.keyHits[13] = true);
            Host.frames(3);
        }
        return Panel.active == top;
    }
}
