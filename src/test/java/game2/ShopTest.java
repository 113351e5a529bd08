package game2;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Walking next to the Merchant opens the shop (-53); Right and Left browse its goods; Use buys (-124) while the gold lasts, then is refused. */
public class ShopTest {

    @BeforeClass
    public static void join() throws Exception {
        ChatTest.join();
        Host.frames(20);
    }

    @Test
    public void theMerchantsShopSellsWhileTheGoldLasts() throws Exception {
        GameCanvas.screen.moveTo(200, 136); // below the Merchant (tile 12, 6)
        long end = System.currentTimeMillis() + 8000;
        // The shop has opened once the first item listed is marked inShop.
        while ((InventoryScreen.items.size() == 0 || !((Item) InventoryScreen.items.get(0)).inShop) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Item sword = (Item) InventoryScreen.items.get(0);
        assertTrue("the shop's goods", sword.inShop);
        press(6); // Right: the next goods
        InventoryScreen.getInstance().onCommand(3, null); // Use: buy
        // After Right, the goods bought are the second ones in the list.
        PromptsTest.shows("Bought " + ((Item) InventoryScreen.items.get(1)).name);
        GameCanvas.closeDialogs();
        press(4); // Left: back to the first
        String told = "";
        for (int i = 0; i < 4 && !"Not enough gold".equals(told); i++) {
            // The list is emptied outside a frame and only the sword is put back, so each Use buys
            // the sword. At most 4 rounds are made before the gold must run out.
            Host.betweenFrames(() -> InventoryScreen.items.clear());
            InventoryScreen.items.add(sword);
            GameCanvas.showError(""); // the box empty until the answer comes
            GameCanvas.closeDialogs();
            InventoryScreen.getInstance().onCommand(3, null);
            end = System.currentTimeMillis() + 5000;
            while (!(told = ItemsTest.alert()).startsWith("Bought") && !told.equals("Not enough gold") && System.currentTimeMillis() < end) Thread.sleep(20);
            GameCanvas.closeDialogs();
            Host.frames(2);
        }
        assertTrue("refused once the gold is spent", "Not enough gold".equals(told));
    }

    private static void press(int key) throws InterruptedException {
        Host.betweenFrames(() -> GameCanvas.keyDown(key)); // seen by the next frame: one that ends meanwhile would clear it unseen
        Host.frames(2);
        // The key is let go after two frames, so the next press starts from up.
        GameCanvas.keyDown[key] = false;
    }
}
