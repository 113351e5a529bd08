package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game4.code.main.AppMain;
import org.junit.Test;

public class BagTest {

    /** A titled item's last line writes its power with a dot between thousands (and the gold over the item menu). */
    @Test
    public void aTitledItemsPowerHasADotBetweenThousands() throws Exception {
        WorldTest.enterTheWorld();
        Unit sword = (Unit) Entity.inventory.get(0);
        // The sword is shared with every test that enters the world, so its fields go back in the
        // finally.
        boolean elite = sword.elite;
        int price = sword.price;
        try {
            sword.elite = true;
            sword.price = 12345;
            ObjectList rows = sword.buildMenu(null, false);
            // 12345 is written "12.345", and the line ends with the name of the sword's tier.
            assertEquals(Strings.eliteCostLabel + "12.345 " + Unit.typeNames[sword.tier], ((ListEntry) rows.get(rows.size() - 1)).lines[0]);
        } finally {
            sword.elite = elite;
            sword.price = price;
        }
    }

    /** Menu, Items shows the server's bag (-14) in the item window; fire opens the item menu on the item, with the sword's stat; its Use (-124) equips the sword; a gift (-51) comes into the bag, another stacks on it. */
    @Test
    public void theBagsUseEquipsTheSword() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog();
        // Frames for the hidden dialog to go before the menu is tapped.
        Host.frames(2);
        ChatTest.openMenu();
        ChatTest.tapButton(2); // Items
        assertSame(ServerData.getInstance(), Panel.active);
        Unit sword = (Unit) Entity.inventory.get(0);
        assertEquals("Wooden sword", sword.name);
        assertTrue("not worn yet", !sword.locked);
        Unit potions = (Unit) Entity.inventory.get(1);
        assertEquals("the server's count of the potions (-14)", 3, potions.quantity);
        // With the pictures blank, a potion's portrait can differ from the sword's only where its
        // count is drawn.
        assertTrue("the count drawn over a potion's picture", !java.util.Arrays.equals(portrait(potions), portrait(sword)));
        assertEquals("the potion's name in its kind's colour (-14)", 2, ((ListEntry) potions.buildMenu(null, false).get(0)).value);
        int ring = potions.status; // -14's ring byte
        int[] drawn = cell(potions);
        // The cell is drawn once with the ring byte and once with none; the ring is put back
        // before the next check.
        potions.status = 0;
        int[] plain = cell(potions);
        potions.status = ring;
        assertTrue("the potion's ring round its picture in the item window", ring > 0 && !java.util.Arrays.equals(drawn, plain));
        assertEquals("its element line from -14's element byte, not its ring's", Strings.statusNames[potions.rarity], ((ListEntry) potions.buildMenu(null, false).get(1)).lines[0]);
        // The same array afterwards shows the item view dressed a figure of its own, not the
        // player.
        short[] look = Globals.player.parts;
        ShopTest.key('5');
        Host.frames(2);
        assertSame(ItemMenu.getInstance(), Panel.active);
        assertSame(sword, ItemMenu.items.get(0));
        standsOnTheScreen(ItemMenu.getInstance());
        assertSame("the item view's figure wears the sword, the player keeps its look", look, Globals.player.parts);
        ObjectList rows = sword.buildMenu(null, true);
        assertEquals("the sword's stat (-14, its name from -34) under its name, class and cost", "Attack 6", ((ListEntry) rows.get(3)).lines[0]);
        String name = Globals.player.getName();
        ShopTest.key('5'); // Use
        // The server answers in its own time: this waits up to 5 s for both the worn sword and the
        // item window again.
        long end = System.currentTimeMillis() + 5000;
        while ((!((Unit) Entity.inventory.get(0)).locked || Panel.active != ServerData.getInstance()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the server's new bag has the sword worn", ((Unit) Entity.inventory.get(0)).locked);
        assertSame("the server's gear (-54) in the item window again", ServerData.getInstance(), Panel.active);
        assertEquals("the player keeps its name (-33's is its class)", name, Globals.player.getName());
        ShopTest.key(-7);
        Host.frames(2);
        assertSame("back on the map", AppMain.gameScreen, Panel.active);
        int unread = Globals.unreadCount;
        // The gift both adds the pelt and raises the unread count; the wait ends when both are in.
        Host.console("gift @" + name + " 5 2"); // a gift (-51): in the bag, noted along the top
        end = System.currentTimeMillis() + 5000;
        while ((!inBag("Wolf pelt") || Globals.unreadCount <= unread) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the gift in the bag", inBag("Wolf pelt") && Globals.unreadCount > unread);
        Object[] notice = (Object[]) AppMain.messageList.messages.get(AppMain.messageList.messages.size() - 1);
        assertEquals("the notice's heading, then who sent what", Strings.tradeLabel + "|Server: Gifts: Wolf pelt A gift 2", notice[0] + "|" + notice[1]);
        Unit pelts = null;
        for (int i = 0; i < Entity.inventory.size(); i++) {
            // This keeps the last pelt stack in the bag.
            pelts = "Wolf pelt".equals(((Unit) Entity.inventory.get(i)).name) ? (Unit) Entity.inventory.get(i) : pelts;
        }
        int count = pelts.quantity, size = Entity.inventory.size();
        Host.console("gift @" + name + " 5 1"); // one more pelt: the server sends the stack's new count (-14 mode 2)
        end = System.currentTimeMillis() + 5000;
        // The new count comes as a new item in the old one's place, so the old object leaving the
        // bag is the sign it arrived.
        while (Entity.inventory.indexOf(pelts) >= 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Unit stack = null;
        for (int i = 0; i < Entity.inventory.size(); i++) {
            stack = "Wolf pelt".equals(((Unit) Entity.inventory.get(i)).name) ? (Unit) Entity.inventory.get(i) : stack;
        }
        // The same number of entries means the pelt was stacked, not added.
        assertTrue("one stack, one more in it", Entity.inventory.size() == size && stack.quantity == count + 1);
    }

    /** An item whose name wraps over many lines in the item menu: its rows scroll down to the last of those lines (12 apart). */
    @Test
    public void anItemsWrappedLinesScrollIntoView() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog();
        Unit sword = (Unit) Entity.inventory.get(0);
        String name = sword.name;
        // 90 times "Old sword ", 900 characters.
        sword.name = new String(new char[90]).replace("\0", "Old sword ");
        try {
            // The menu is changed between frames so the game loop never sees it half set.
            Host.betweenFrames(() -> {
                ItemMenu.items.clear();
                ItemMenu.items.add(sword);
                ItemMenu.getInstance().show(AppMain.gameScreen);
            });
            Host.frames(2);
            ItemMenu menu = ItemMenu.getInstance();
            java.lang.reflect.Field f = ItemMenu.class.getDeclaredField("scrollBar");
            f.setAccessible(true);
            ScrollBar rows = (ScrollBar) f.get(menu);
            // The item menu's text width is 280 at most or 40 less than the screen, then 20 less;
            // on a 240-wide screen that is 180.
            int lines = FontSet.header.wrap(sword.name, Math.min(280, AppMain.screenWidth - 40) - 20).length;
            // Lines are 12 apart after 10 at the top: 20 lines need a max of at least 250 less the
            // view's height.
            assertTrue(lines + " lines, to " + rows.max, lines > 6 && rows.max >= 10 + lines * 12 - rows.h);
        } finally {
            sword.name = name;
            AppMain.gameScreen.activate();
            Host.frames(2);
        }
    }

    /** The item menu as drawn: the gold's figure whole at the top right (none of its light pixels on the screen's top row), the Use button over the bottom. */
    static void standsOnTheScreen(ItemMenu menu) throws Exception {
        // w is half the scaled screen, so the right half of the top row is read.
        int s = Graphics.scale, w = AppMain.screenWidth * s / 2;
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(w * 2, AppMain.screenHeight * s);
        menu.draw(new Graphics(img.getGraphics()));
        int[] row = new int[w];
        img.getRGB(row, 0, w, w, 0, w, 1);
        for (int p : row) {
            // All three channels at 128 or more is a light pixel.
            assertTrue("the gold's figure whole", (p & 0x808080) != 0x808080);
        }
        java.lang.reflect.Field use = ItemMenu.class.getDeclaredField("helpButton");
        use.setAccessible(true);
        Button b = (Button) use.get(menu);
        assertTrue("the Use button on the screen", b.y + b.h <= AppMain.screenHeight);
    }

    private static boolean inBag(String name) {
        for (int i = 0; i < Entity.inventory.size(); i++) {
            if (name.equals(((Unit) Entity.inventory.get(i)).name)) {
                return true;
            }
        }
        return false;
    }

    /** An item's cell as the item window draws it. */
    private static int[] cell(Unit item) {
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(40, 40);
        item.drawUnit(new Graphics(img.getGraphics()), 20, 20, false);
        int[] px = new int[40 * 40];
        img.getRGB(px, 0, 40, 0, 0, 40, 40);
        return px;
    }

    /** An item's portrait as the bag draws it, with its picture a blank one: only its count shows. */
    private static int[] portrait(Unit item) {
        Icon def = ItemRegistry.lookup((short) (item.iconId + Random2.spriteOffset));
        // The icon is shared, so its picture goes back right after drawing.
        javax.microedition.lcdui.Image keep = def.image;
        def.image = javax.microedition.lcdui.Image.createImage(16, 16);
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(100, 100);
        img.getGraphics().fillRect(0, 0, 100, 100); // black under the count's white
        item.drawPortrait(new Graphics(img.getGraphics()), 0, 0);
        def.image = keep;
        int[] px = new int[100 * 100];
        img.getRGB(px, 0, 100, 0, 0, 100, 100);
        return px;
    }
}
