package game2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/** The bag's item shown (the player keeps its look) and its action (-124) at the stand-in: a potion at full health is refused with an alert. */
public class ItemsTest {

    @BeforeClass
    public static void join() throws Exception {
        ChatTest.join();
        // The 20 frames let the packets that follow the join be dispatched before any test reads
        // the bag.
        Host.frames(20);
    }

    @Test
    public void aPotionAtFullHealthIsRefusedWithANotice() throws Exception {
        Item potion = bagItem("Health potion");
        assertNotNull("the bag holds the potions the account starts with", potion);
        // Compared by reference below: showing the potion must leave the player's parts array
        // itself in place.
        short[] look = Assets.player.parts;
        // A fresh list holding only this item, so the menu shows it alone.
        InventoryScreen.items = new ItemList();
        InventoryScreen.items.add(potion);
        InventoryScreen.getInstance().show(GameCanvas.screen); // the bag's tapped item over the map, as ServerData shows it
        assertSame("the item's figure is not the player's (a potion wears nothing)", look, Assets.player.parts);
        InventoryScreen.getInstance().onCommand(3, null); // Use
        long end = System.currentTimeMillis() + 5000;
        // Polls up to 5 s for the server's reply to reach the message box.
        while (!"HP is full".equals(alert()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the server's refusal is shown (" + alert() + ")", "HP is full".equals(alert()));
    }

    @Test
    public void theBagsSwordShowsItsStatInTheItemMenu() throws Exception {
        assertNotNull("the bag holds the sword the account starts with", bagItem("Wooden sword"));
        InventoryScreen.items = new ItemList();
        InventoryScreen.items.add(bagItem("Wooden sword"));
        InventoryScreen.getInstance().show(GameCanvas.screen); // the bag's tapped item over the map
        standsOnTheScreen(InventoryScreen.getInstance());
        Field f = InventoryScreen.class.getDeclaredField("entries");
        f.setAccessible(true);
        ItemList menu = (ItemList) f.get(InventoryScreen.getInstance());
        String all = "";
        // Each entry adds its first line and a "|"; entries without lines add nothing. For
        // example, "Wooden sword|Attack|Cost: 50|" makes "|Cost: 50|" match one whole line.
        for (int i = 0; i < menu.size(); i++) {
            String[] lines = ((ListEntry) menu.get(i)).lines;
            all += lines == null ? "" : lines[0] + "|";
        }
        // "|Attack" only matches a line that starts with Attack and is not the first.
        assertTrue("the sword's stat (-34's name, its value) is listed: " + all, all.indexOf("|Attack") >= 0);
        assertTrue("its cost (-14's short after its kind) and power (the int after its flags): " + all,
                all.indexOf("|Cost: 50|") >= 0 && all.indexOf("|Power: 6 ") >= 0);
    }

    /** The item menu open on an item whose list the shop's next list (-53, none) empties is still drawn after the left arrow (the name of index -1 stopped the drawing). */
    @Test
    public void theItemMenuIsDrawnAfterItsListEmpties() throws Exception {
        InventoryScreen.items = new ItemList();
        InventoryScreen.items.add(bagItem("Wooden sword"));
        InventoryScreen.getInstance().show(GameCanvas.screen);
        // One zero byte: per this test's comment, a list with none in it, which empties the menu's
        // list while it is open.
        Host.receive(new Packet((byte) -53, new byte[] {0}));
        // The key is pressed while the loop sleeps, so the next frame reads it rather than
        // clearing it unseen.
        Host.betweenFrames(() -> GameCanvas.keyDown(4));
        Host.frames(2);
        try {
            standsOnTheScreen(InventoryScreen.getInstance());
        } finally {
            // Closed even on failure, so later tests do not start with the menu open.
            InventoryScreen.getInstance().close();
        }
    }

    /** A list of special items without its count (-61) shows the bag; the next list leaves the bag as it was (its clear emptied the bag). */
    @Test
    public void theBagOutlivesTheSpecialListAfterOneShownAsIt() throws Exception {
        int bag = Hero.defaultItems.size();
        // Two bytes is the list without its count. The three-byte packet that follows is the next
        // list.
        Host.receive(new Packet((byte) -61, new byte[] {0, 0}));
        Host.receive(new Packet((byte) -61, new byte[] {0, 0, 0}));
        // bag > 0 keeps the test from passing on an empty bag.
        assertTrue(bag > 0 && Hero.defaultItems.size() == bag);
    }

    /** Use on the sword (-124) wears it: the bag the server sends again (-14) marks it worn, the gear follows (-54); Use again takes it off. A gift (-51) comes into the bag, noted along the top; another stacks on it. */
    @Test
    public void theSwordIsWornAndAGiftComesIn() throws Exception {
        // Starts from the sword's current state, whatever earlier tests left. Two rounds toggle it
        // and end where it began.
        boolean worn = bagItem("Wooden sword").visible;
        for (int k = 0; k < 2; k++, worn = !worn) {
            InventoryScreen.items = new ItemList();
            InventoryScreen.items.add(bagItem("Wooden sword"));
            InventoryScreen.getInstance().show(GameCanvas.screen);
            InventoryScreen.getInstance().onCommand(3, null); // Use
            long end = System.currentTimeMillis() + 5000;
            while (bagItem("Wooden sword").visible == worn && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertTrue(k == 0 ? "worn" : "taken off", bagItem("Wooden sword").visible != worn);
            GameCanvas.resetCamera();
        }
        int unread = Assets.unreadCount;
        Host.console("gift @" + Assets.player.name + " 5 2");
        long end = System.currentTimeMillis() + 5000;
        while ((bagItem("Wolf pelt") == null || Assets.unreadCount <= unread) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the gift in the bag", bagItem("Wolf pelt") != null && Assets.unreadCount > unread);
        Object[] notice = (Object[]) GameCanvas.messageLog.actions.get(GameCanvas.messageLog.actions.size() - 1);
        org.junit.Assert.assertEquals("the notice's heading, then who sent what", Strings.mailTitle + "|Server: Gifts: Wolf pelt A gift 2", notice[0] + "|" + notice[1]);
        // The old object is kept. The wait ends once the bag holds a different object under that
        // name.
        Item pelts = bagItem("Wolf pelt");
        Host.console("gift @" + Assets.player.name + " 5 1"); // one more pelt: the server sends the stack's new count (-14 mode 2)
        end = System.currentTimeMillis() + 5000;
        while (bagItem("Wolf pelt") == pelts && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        int stacks = 0;
        for (int i = 0; i < Hero.defaultItems.size(); i++) {
            stacks += "Wolf pelt".equals(((Item) Hero.defaultItems.get(i)).name) ? 1 : 0;
        }
        assertTrue("one stack, one more in it", stacks == 1 && bagItem("Wolf pelt").stackCount == pelts.stackCount + 1);
    }

    /** The bag's item of that name, as the server last sent it (-14). */
    /** The item menu as drawn: the gold's figure whole at the top right (none of its light pixels on the screen's top row), the Use button over the bottom. */
    static void standsOnTheScreen(InventoryScreen menu) throws Exception {
        // w is half the scaled width, and the row is read from x = w. Only the right half of the
        // top row is checked: at width 320 and scale 2, pixels 320 to 639.
        int s = Graphics.pixelScale, w = GameCanvas.screenWidth * s / 2;
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(w * 2, GameCanvas.screenHeight * s);
        menu.draw(new Graphics(img.getGraphics()));
        int[] row = new int[w];
        img.getRGB(row, 0, w, w, 0, w, 1);
        for (int p : row) {
            // A pixel with all of R, G and B at 128 or more counts as light. None may lie on this
            // row.
            assertTrue("the gold's figure whole", (p & 0x808080) != 0x808080);
        }
        // The scrollBar field holds the button checked here.
        Field use = InventoryScreen.class.getDeclaredField("scrollBar");
        use.setAccessible(true);
        Button b = (Button) use.get(menu);
        // The button's bottom edge must lie within the unscaled screen height.
        assertTrue("the Use button on the screen", b.y + b.h <= GameCanvas.screenHeight);
    }

    /**
     * Returns the first item with that name, or null if the bag has none.
     */
    private static Item bagItem(String name) {
        for (int i = 0; i < Hero.defaultItems.size(); i++) {
            Item it = (Item) Hero.defaultItems.get(i);
            if (name.equals(it.name)) {
                return it;
            }
        }
        return null;
    }

    /** The text of the message box. */
    static String alert() throws Exception {
        Field f = MessageBox.class.getDeclaredField("lines");
        f.setAccessible(true);
        // The active dialog must be a MessageBox, or Field.get throws.
        String[] lines = (String[]) f.get(GameCanvas.activeDialog);
        StringBuffer s = new StringBuffer();
        // Null lines give the empty string. Otherwise the lines are joined by single spaces.
        for (int i = 0; lines != null && i < lines.length; i++) {
            s.append(i > 0 ? " " : "").append(lines[i]);
        }
        return s.toString();
    }
}
