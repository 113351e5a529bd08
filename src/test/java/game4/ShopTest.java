package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game4.code.main.AppMain;
import org.junit.Test;

public class ShopTest {

    /** Next to the Merchant the shop (-53) opens in the item menu: Right browses it, its action buys (-124) with the gold. */
    @Test
    public void theMerchantsShopSells() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog(); // the start's alert from before the test pointed it at the stand-in
        Host.frames(2);
        Packet move = Connection.newPacket((byte) 4);
        // The position is in pixels: 200 >> 4 = 12 and 136 >> 4 = 8, which is tile (12, 8).
        move.out().writeShort(200); // below the Merchant (tile 12, 6)
        move.out().writeShort(136);
        Connection.getInstance().channel.send(move);
        long end = System.currentTimeMillis() + 5000;
        // The menu can open before the whole list has arrived, so this waits for both the menu and
        // at least four items.
        while ((Panel.active != ItemMenu.getInstance() || ItemMenu.items.size() < 4) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertSame("the shop", ItemMenu.getInstance(), Panel.active);
        assertEquals("Wooden sword", ((Unit) ItemMenu.items.get(0)).name);
        ObjectList rows = ((Unit) ItemMenu.items.get(0)).buildMenu(null, true);
        // The leading "|" fences every row on both sides, so "|Cost: 50|" only matches a whole
        // row. A row without lines counts as empty.
        StringBuffer all = new StringBuffer("|");
        for (int i = 0; i < rows.size(); i++) {
            ListEntry row = (ListEntry) rows.get(i);
            all.append(row.lines == null ? "" : row.lines[0]).append('|');
        }
        assertTrue("its cost under its class and its power last: " + all,
                all.indexOf("|Cost: 50|") >= 0 && all.toString().endsWith("|Power: 6 " + Unit.typeNames[0] + "|"));
        Host.frames(2);
        key('6'); // Right: the next item
        Host.frames(2);
        // The shown rows are in a private field, so reflection reads them.
        java.lang.reflect.Field shownRows = ItemMenu.class.getDeclaredField("rows");
        shownRows.setAccessible(true);
        assertEquals("the item menu's lines are the item shown (-53's parts)", ((Unit) ItemMenu.items.get(1)).name,
                ((ListEntry) ((ObjectList) shownRows.get(ItemMenu.getInstance())).get(0)).lines[0]);
        long gold = Globals.player.gold;
        key('5'); // fire: buy it
        end = System.currentTimeMillis() + 5000;
        java.lang.reflect.Field shown = AppMain.class.getDeclaredField("dialogText");
        shown.setAccessible(true);
        while (shown.get(null) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("the server's word on the purchase of the second item", "Bought " + ((Unit) ItemMenu.items.get(1)).name, shown.get(null));
        org.junit.Assert.assertTrue("the gold the item menu shows has dropped", Globals.player.gold < gold);
        AppMain.hideDialog();
        ItemMenu menu = ItemMenu.getInstance();
        java.lang.reflect.Field index = ItemMenu.class.getDeclaredField("selectedIndex"), arrowX = ItemMenu.class.getDeclaredField("arrowLeftX"), arrowY = ItemMenu.class.getDeclaredField("leftArrowY");
        index.setAccessible(true);
        arrowX.setAccessible(true);
        arrowY.setAccessible(true);
        // The point is 5 pixels inside the arrow. The canvas takes screen pixels, so map units are
        // multiplied by the scale.
        int x = (arrowX.getInt(menu) + 5) * Graphics.scale, y = (arrowY.getInt(menu) + 5) * Graphics.scale;
        Host.betweenFrames(() -> AppMain.canvas.pointerPressed(x, y)); // the left arrow touched
        Host.frames(2);
        // A press alone must not turn the page; only the release turns it.
        assertEquals("not turned on the press", 1, index.getByte(menu));
        Host.betweenFrames(() -> AppMain.canvas.pointerReleased(x, y));
        Host.frames(2);
        assertEquals("turned back on the release", 0, index.getByte(menu));
        key(-7); // F2: Back closes the shop
        Host.frames(2);
        assertSame("back on the map", AppMain.gameScreen, Panel.active);
    }

    /** A shop's list (-61) without its items (the bag's own), then another: the player's bag keeps its items. */
    @Test
    public void aShopListAfterOneWithoutItemsKeepsTheBag() throws Exception {
        WorldTest.enterTheWorld();
        int items = Entity.inventory.size();
        Host.receive(new Packet((byte) -61, new byte[] {0, 0}));
        Host.receive(new Packet((byte) -61, new byte[] {0, 0, 0}));
        // An empty bag would let the size check pass without proving anything.
        assertTrue("the bag's items", items > 0);
        assertEquals(items, Entity.inventory.size());
    }

    /** A phone key as the canvas gets it. */
    static void key(int code) throws Exception {
        // Canvas.keyPressed is protected, so it is called through reflection.
        java.lang.reflect.Method m = javax.microedition.lcdui.Canvas.class.getDeclaredMethod("keyPressed", int.class);
        m.setAccessible(true);
        Host.betweenFrames(() -> { // the key seen by the next frame: one that ends meanwhile would clear it unseen
            try {
                m.invoke(AppMain.canvas, code);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
