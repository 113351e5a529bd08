package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import code.main.App;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.Test;

/** The server's shop list (-53) opens the shop over the world with its items by name and look. */
public class ShopTest {

    @Test
    public void theShopListOpensTheShopWithItsItems() throws Exception {
        Host.joinStandIn();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The item count comes first, then each item's fields in the order the handler reads them.
        out.writeByte(2);
        for (int i = 0; i < 2; i++) {
            out.writeShort(i + 1);
            out.writeUTF(i == 0 ? "Wooden sword" : "Health potion");
            out.writeShort(10);
            out.writeByte(0);
            out.writeShort(3);
            out.writeByte(0);
            out.writeInt(5);
            out.writeByte(0);
            out.writeByte(0);
            out.writeByte(1);
            out.writeByte(1);
            // Item 1 gets look 4, which is checked below.
            out.writeShort(3 + i); // its look
            out.writeByte(1);
            out.writeUTF("Sold by the Merchant");
        }
        Host.receive(new Packet((byte) -53, bytes.toByteArray()));
        assertTrue("the shop is open", Panel.active == ItemListPanel.getInstance());
        assertEquals(2, ItemListPanel.items.size());
        assertEquals("Health potion", ((MapUnit) ItemListPanel.items.get(1)).itemName);
        // Kept to check that the panel's figure takes its own look and leaves the player's array
        // as it was.
        short[] own = Game.player.parts;
        assertEquals("the look the panel's figure wears", 4, ((MapUnit) ItemListPanel.items.get(1)).path[0]);
        assertTrue("the player keeps its own look", Game.player.parts == own);
        // Two frames after resetCamera the shop is closed and the world is on top again.
        App.resetCamera();
        Host.frames(2);
        assertTrue(Panel.active == App.screen);
    }
    /** Next to the Merchant the shop opens (-53, its materials -61); Right browses to the potion, Use buys it (-124) with the gold, the server's word in the message box. */
    @Test
    public void nextToTheMerchantUseBuys() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        Packet move = NetClient.createPacket((byte) 4);
        move.getOutput().writeShort(200); // below the Merchant (tile 12, 6)
        move.getOutput().writeShort(136);
        NetClient.getInstance().connection.send(move);
        try {
            assertTrue("the shop", Host.until(() -> Panel.active == ItemListPanel.getInstance() && ItemListPanel.items.size() == 4));
            // selectedIndex is private, so it is read through reflection.
            java.lang.reflect.Field shown = ItemListPanel.class.getDeclaredField("selectedIndex");
            shown.setAccessible(true);
            // There are at most 8 presses of Right, so a potion that never shows fails the test
            // instead of looping.
            for (int i = 0; i < 8 && !"Health potion".equals(((MapUnit) ItemListPanel.items.get(shown.getByte(ItemListPanel.getInstance()))).itemName); i++) {
                PromptTest.key('6'); // again if the key came after the panel's turn in a frame
            }
            long gold = Game.player.gold;
            ItemListPanel.getInstance().onEvent(3, null); // Use
            assertTrue("bought", Host.until(() -> GameCanvas.dialogOpen && PromptTest.shown().equals("Bought Health potion")));
            // The potion's cost, 10, is taken from the gold.
            assertTrue("for its cost", Host.until(() -> Game.player.gold == gold - 10));
        } finally {
            // Closed in finally, so no message box stays over later tests.
            GameCanvas.closeDialog();
            App.resetCamera();
        }
    }

    /** Materials (-61) that come without their list stand for the equipped items: the next materials leave those items be. */
    @Test
    public void materialsWithoutAListLeaveTheEquippedItems() throws Exception {
        Host.start();
        MapUnit worn = new MapUnit();
        // Added between frames, outside the game loop's turn.
        Host.betweenFrames(() -> Player.equipped.add(worn));
        try {
            Host.receive(new Packet((byte) -61, new byte[] {0, 0})); // no prices, no count
            Host.receive(new Packet((byte) -61, new byte[] {0, 0, 0}));
            assertTrue(Player.equipped.contains(worn));
        } finally {
            // Removed so that later tests see equipped as it was.
            Player.equipped.remove(worn);
        }
    }
}
