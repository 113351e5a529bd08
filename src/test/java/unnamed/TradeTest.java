package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import code.main.App;
import org.junit.Test;

/** `trade A B` asks this game (-4); its Ok shows its own bag in the item window (-59) and the other's items in the list box (-49). */
public class TradeTest {

    @Test
    public void anAcceptedTradeShowsBothSidesItems() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        PartyTest.Peer peer = new PartyTest.Peer("localhost", ServerConfig.port);
        try {
            Host.console("trade " + peer.name + " " + Game.player.name);
            assertTrue("asked", Host.until(() -> App.dialogOpen && App.messageBox.leftButton != null));
            App.messageBox.leftButton.press(); // Ok
            assertTrue("the trade window", Host.until(() -> App.dialog.visible && App.dialog.mode == 4));
            assertEquals("Trade with " + peer.name, App.dialog.title);
            assertEquals("Wooden sword", ((ItemEntry) App.dialog.items.get(0)).title);
            assertTrue(ServerData.upgradeLoaded && Panel.active == ServerData.getInstance());
            assertEquals(Player.storageItems.size(), ServerData.listItems.size());
        } finally {
            peer.socket.close();
            App.dialog.visible = false;
            ServerData.getInstance().close();
            App.resetCamera();
        }
    }
}
