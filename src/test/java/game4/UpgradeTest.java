package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import game4.code.main.AppMain;
import org.junit.Test;

public class UpgradeTest {

    /** The server's upgrade window (-56) shows the gear and how many upgrades the gold pays for; fire opens the item menu on the piece shown; Back closes each. */
    @Test
    public void theUpgradeWindowShowsTheGear() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog();
        Host.console("upgrade");
        long end = System.currentTimeMillis() + 5000;
        while (Panel.active != ServerData.getInstance() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertSame(ServerData.getInstance(), Panel.active);
        Host.frames(2);
        assertEquals("the gear", "Wooden sword", ((Unit) ServerData.otherItems.get(0)).name);
        assertSame("on show", ServerData.otherItems.get(0), ServerData.selectedItem);
        // One upgrade costs 50 gold, capped at 255. For example, 120 gold pays for 2 upgrades.
        assertEquals("upgrades the gold pays for", (int) Math.min(255, Globals.player.gold / 50), ServerData.getInstance().pageCount);
        ShopTest.key('5');
        Host.frames(2);
        assertSame("the piece's item menu", ItemMenu.getInstance(), Panel.active);
        // Back closes the item menu first and returns to the upgrade window; a second Back reaches
        // the map.
        ShopTest.key(-7);
        Host.frames(2);
        assertSame(ServerData.getInstance(), Panel.active);
        ShopTest.key(-7);
        Host.frames(2);
        assertSame(AppMain.gameScreen, Panel.active);
    }
}
