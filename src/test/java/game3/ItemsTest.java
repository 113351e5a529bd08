package game3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game3.code.main.Game;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Items at the server's stand-in: the bag of the game's menu and the item menu's action (-124), the shop, trade, upgrade. */
public class ItemsTest {

    /** The game joins a stand-in of its own on a free port with a new account: a sword and 3 health potions. */
    @BeforeClass
    public static void join() throws Exception {
        Host.joinStandIn();
        // Two entries: the sword and one stack of potions.
        assertTrue("the bag arrives", until(() -> Hero.storageItems.size() == 2 && Assets.player.money == 100));
        Game.closeAllScreens();
    }

    @AfterClass
    public static void leave() {
        NetClient.getInstance().close();
        Game.closeAllScreens();
    }

    /**
     * Polls for up to 5 s and returns the condition as it stands then. False means it never held.
     */
    static boolean until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Two more frames let the frame that made the condition true finish before the caller
        // reads the rest of the state.
        Host.frames(2);
        return done.getAsBoolean();
    }

    static Object field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The text of the open message box, or null. */
    static String alert() {
        try {
            boolean open = (Boolean) field(null, Game.class, "dialogOpen");
            // The dialog's lines are joined with single spaces, as the tests' expected texts are
            // written.
            return open ? String.join(" ", (String[]) field(Game.activeDialog, Dialog.class, "lines")) : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void tap(int x, int y) throws InterruptedException {
        PlayerInputTest.tap(x, y);
    }

    static void tapUse() throws Exception {
        Button use = (Button) field(ItemMenu.getInstance(), ItemMenu.class, "centerButton");
        tap(use.x + use.w / 2, use.y + use.h / 2);
    }

    /** The bag's grid: a tap on the item at this index. */
    static void tapBag(int i) throws InterruptedException {
        // Cells are 30 px wide. At a screenWidth of 640 there are (640 - 20) / 30 = 20 columns, so
        // index 2 is tapped at (85, 45) and index 21 at (55, 75).
        int columns = (Game.screenWidth - 20) / 30;
        tap(25 + i % columns * 30, 45 + i / columns * 30);
    }

    static String names(ObjectList units) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < units.size(); i++) {
            Unit u = (Unit) units.get(i);
            // A count is shown only above 1, and a visible unit is marked worn. For example:
            // "Wooden sword (worn), Health potion x3".
            s.append(i > 0 ? ", " : "").append(u.name).append(u.count > 1 ? " x" + u.count : "").append(u.visible ? " (worn)" : "");
        }
        return s.toString();
    }

    /** The colour of the shown item's cost line: 0 when the player's gold pays it, else 6. */
    static int costColour(ItemMenu menu) throws Exception {
        ObjectList lines = (ObjectList) field(menu, ItemMenu.class, "entries");
        for (int i = 0; i < lines.size(); i++) {
            Entry e = (Entry) lines.get(i);
            if (e.lines[0].startsWith(Strings.costLabel)) {
                return e.color;
            }
        }
        // -1 when no line starts with the cost label.
        return -1;
    }

    /** The item menu as drawn: the gold's figure whole at the top right (none of its light pixels on the screen's top row), the Use button over the bottom. */
    static void standsOnTheScreen(ItemMenu menu) throws Exception {
        // The image is twice w wide, and only the right half of its top row is read: w pixels from
        // x = w.
        int s = Graphics.scale, w = Game.screenWidth * s / 2;
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(w * 2, Game.screenHeight * s);
        menu.draw(new Graphics(img.getGraphics()));
        int[] row = new int[w];
        img.getRGB(row, 0, w, w, 0, w, 1);
        for (int p : row) {
            // A pixel with the high bit set in all three colour channels is taken as light.
            assertTrue("the gold's figure whole", (p & 0x808080) != 0x808080);
        }
        Button use = (Button) field(menu, ItemMenu.class, "centerButton");
        assertTrue("the Use button on the screen", use.y + use.h <= Game.screenHeight);
    }

    static Unit inBag(String name) {
        for (int i = 0; i < Hero.storageItems.size(); i++) {
            if (((Unit) Hero.storageItems.get(i)).name.equals(name)) {
                return (Unit) Hero.storageItems.get(i);
            }
        }
        return null;
    }

    /**
     * Menu, Items: the bag as the stand-in keeps it; a tapped item opens the item menu whose Use acts on it (-124):
     * a potion at full HP is refused, the sword is worn, a gift (-51) comes in and is sold; the bag follows each -14.
     */
    @Test
    public void theBagShowsTheInventoryAndItsItemMenuEquipsUsesAndSells() throws Exception {
        // Event 2 opens the bag, as Menu, Items does.
        Game.world.onEvent(2, null);
        ItemWindow bag = ItemWindow.getInstance();
        assertSame(bag, Panel.active);
        // The potion count is read rather than fixed at 3, because the shop test adds potions and
        // test order is not fixed.
        int potions = inBag("Health potion").count;
        assertEquals("Wooden sword, Health potion x" + potions, names(bag.shown()));
        tapBag(1);
        assertSame("the item menu on the potion", ItemMenu.getInstance(), Panel.active);
        assertEquals("Health potion", ((Unit) ItemMenu.items.get(0)).name);
        standsOnTheScreen(ItemMenu.getInstance());
        tapUse();
        assertTrue(until(() -> "HP is full".equals(alert())));
        Game.closeDialog();
        assertEquals("not used", potions, inBag("Health potion").count);
        ItemMenu.getInstance().close();
        tapBag(0);
        tapUse();
        assertTrue("worn", until(() -> inBag("Wooden sword").visible));
        assertEquals("Wooden sword (worn), Health potion x" + potions, names(bag.shown()));
        int unread = Assets.unreadCount;
        Host.console("gift @" + Assets.player.charName + " 5 2");
        assertTrue(until(() -> inBag("Wolf pelt") != null && Assets.unreadCount > unread));
        // The newest chat entry holds the notice: its heading at 0 and its text at 1.
        Object[] notice = (Object[]) Game.chatManager.messages.get(Game.chatManager.messages.size() - 1);
        assertEquals("the notice's heading, then who sent what", Strings.tradeTitle + "|Server: Gifts: Wolf pelt A gift 2", notice[0] + "|" + notice[1]);
        // Reopening the bag rebuilds its grid, so the pelt is at index 2.
        Game.closeAllScreens();
        Game.world.onEvent(2, null);
        long gold = Assets.player.money;
        tapBag(2);
        tapUse();
        // 2 pelts for 16 gold, which is 8 each.
        assertTrue(until(() -> "Sold 2 Wolf pelt for 16 gold".equals(alert())));
        Game.closeDialog();
        assertEquals(gold + 16, Assets.player.money);
        // The sold pelts leave the bag. Its other entries are as before.
        assertEquals("Wooden sword (worn), Health potion x" + potions, names(bag.shown()));
        bag.close();
    }

    /** Next to the Merchant the shop (-53) opens: Next browses it, Use buys (-124) while the gold lasts, then is refused. */
    @Test
    public void theMerchantsShopSellsWhileTheGoldLasts() throws Exception {
        Packet move = NetClient.createPacket((byte) 4);
        move.output().writeShort(200); // below the Merchant (tile 12, 6)
        move.output().writeShort(136);
        NetClient.getInstance().connection.send(move);
        assertTrue(until(() -> Panel.active == ItemMenu.getInstance() && ItemMenu.items.size() == 4));
        assertEquals("Wooden sword", ((Unit) ItemMenu.items.get(0)).name);
        assertArrayEquals("its look for the preview", new short[] {201}, ((Unit) ItemMenu.items.get(0)).tiles);
        ItemMenu menu = ItemMenu.getInstance();
        // The sword costs 50: colour 0 when the gold covers that, else 6.
        assertEquals("the gold (-14, the shop's price) against the sword's cost", Assets.player.money >= 50 ? 0 : 6, costColour(menu));
        // Each tap on Next moves one item on, so two taps go from index 0 to 2.
        for (int i = 0; i < 2; i++) {
            tap((Integer) field(menu, ItemMenu.class, "labelRight"), (Integer) field(menu, ItemMenu.class, "labelRow"));
        }
        assertEquals("on the potion", 2, ((Byte) field(menu, ItemMenu.class, "currentIndex")).intValue());
        assertEquals("the gold pays the potion's cost", 0, costColour(menu));
        long gold = Assets.player.money;
        int potions = inBag("Health potion").count;
        tapUse();
        assertTrue(until(() -> "Bought Health potion".equals(alert())));
        Game.closeDialog();
        // A potion costs 10.
        assertEquals(gold - 10, Assets.player.money);
        assertEquals(potions + 1, inBag("Health potion").count);
        // Buys until less than 10 gold is left, so the next Use must be refused.
        while (Assets.player.money >= 10) {
            tapUse();
            assertTrue(until(() -> "Bought Health potion".equals(alert())));
            Game.closeDialog();
        }
        tapUse();
        assertTrue(until(() -> "Not enough gold".equals(alert())));
        Game.closeDialog();
        assertTrue(Assets.player.money < 10 && Assets.player.money >= 0);
        // The close corner lies above the menu's top, at its left plus its height minus 21.
        int corner = (Integer) field(menu, ItemMenu.class, "left") + (Integer) field(menu, ItemMenu.class, "height") - 21;
        tap(corner + 5, (Integer) field(menu, ItemMenu.class, "top") - 16);
        assertSame("closed by its corner", Game.world, Panel.active);
    }

    /** `trade A B` asks B (-4); B's yes shows each side its own bag (-59) and the other's items (-49). */
    @Test
    public void anAcceptedTradeShowsBothSidesItems() throws Exception {
        Socket peer = new Socket("localhost", ServerConfig.port);
        final DataInputStream in = new DataInputStream(peer.getInputStream());
        DataOutputStream out = new DataOutputStream(peer.getOutputStream());
        // A message is a command byte, an int length and that many bytes: here command 1 with a
        // 4-byte body of 0, the same framing the drain reads.
        out.writeByte(1);
        out.writeInt(4);
        out.writeInt(0);
        final String[] name = {null};
        Thread drain = new Thread(() -> {
            try {
                // Reads every message so the server's writes to this peer never back up. Only -17
                // is kept.
                while (true) {
                    byte cmd = in.readByte();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    if (cmd == -17) {
                        // The peer's name is a UTF string after the message's first two bytes.
                        name[0] = new DataInputStream(new java.io.ByteArrayInputStream(data, 2, data.length - 2)).readUTF();
                    }
                }
            } catch (IOException e) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        assertTrue(until(() -> name[0] != null));
        ItemWindow.getInstance().close();
        Game.closeAllScreens();
        Host.console("trade " + name[0] + " " + Assets.player.charName);
        assertTrue(until(() -> (name[0] + " wants to trade with you").equals(alert())));
        Host.frames(10);
        // Taps the question's button 30 px in from half the width minus 83, 30 px above the
        // bottom, which the test expects to be the yes.
        tap(Game.screenWidth / 2 - 83 + 30, Game.screenHeight - 30);
        assertTrue("the trade window", until(() -> Game.dialog.visible && Game.dialog.mode == 4));
        assertEquals("Trade with " + name[0], Game.dialog.title);
        assertEquals("Wooden sword", ((ShopEntry) Game.dialog.entries.get(0)).title);
        // The peer's new account has 3 potions, shown as one entry.
        assertEquals("x3, worth 10 gold each", ((ShopEntry) Game.dialog.entries.get(1)).lines[0]);
        assertTrue(ItemWindow.tradeLoaded);
        assertEquals(names(Hero.storageItems), names(ItemWindow.getInstance().shown()));
        peer.close();
        Game.closeAllScreens();
        ItemWindow.getInstance().close();
    }

    /** `upgrade` (-56) shows the gear with the upgrades the gold pays for; `items` (-48) gives the bag's item ids. */
    @Test
    public void theUpgradeWindowAndTheItemIdsFollowTheBag() throws Exception {
        ItemWindow.getInstance().close();
        Game.closeAllScreens();
        Host.console("upgrade @" + Assets.player.charName);
        assertTrue(until(() -> ItemWindow.upgradeLoaded && Panel.active == ItemWindow.getInstance()));
        assertEquals("Wooden sword", names(ItemWindow.getInstance().shown()).replace(" (worn)", ""));
        // One upgrade per 50 gold held.
        assertEquals(Assets.player.money / 50, ItemWindow.getInstance().quantity);
        ItemWindow.getInstance().close();
        Host.console("items @" + Assets.player.charName);
        assertTrue(until(() -> Game.world.itemIds != null && Game.world.itemIds.length == Hero.storageItems.size()));
        assertEquals(3, Game.world.itemIds[1]);
    }

    /** A storage list (-61 kind 0) with no item count shows the bag; the next one's list leaves the bag whole. */
    @Test
    public void aStorageListWithNoCountLeavesTheBagWhole() throws Exception {
        int bag = Hero.storageItems.size();
        // Kind 0 with no item count. The second identical message checks that a repeat does not
        // empty the bag.
        Host.receive(new Packet((byte) -61, new byte[] {0, 0}));
        Host.receive(new Packet((byte) -61, new byte[] {0, 0}));
        assertEquals(bag, Hero.storageItems.size());
        assertTrue(bag > 0);
    }

    /** An item's description lists its stats by their kind (-34's names, counted from 0), each stat's second line under it. */
    @Test
    public void aDescriptionListsTheStatsByKindEachWithItsSecondLine() {
        ObjectList states = ItemTypes.states;
        // Swapped for two known kinds and restored in finally, so the other tests keep the list
        // the server sent.
        ItemTypes.states = new ObjectList();
        try {
            ItemTypes.states.add(new UnitState(0, "Attack #", (byte) 0));
            ItemTypes.states.add(new UnitState(1, "Defence #", (byte) 0));
            Unit shield = new Unit();
            shield.name = "Shield";
            shield.element = -1;
            // stat(kind, value, second line).
            shield.items.add(stat(1, 5, 2)); // defence 5, and its second line (2)
            shield.items.add(stat(0, 3, 0)); // attack 3
            ObjectList lines = shield.describe(null, false);
            String[] shown = new String[3];
            // The stats are the last three lines. Attack comes first because lines follow kind
            // order, not the order the stats were added in.
            for (int i = 0; i < 3; i++) shown[i] = ((Entry) lines.get(lines.size() - 3 + i)).lines[0];
            assertArrayEquals(new String[] {"Attack 3", "Defence 5", "Defence 2 " + Strings.extraSuffix}, shown);
        } finally {
            ItemTypes.states = states;
        }
    }

    private static Holder stat(int id, int value, int amount) {
        Holder h = new Holder();
        h.id = (short) id;
        h.value = value;
        h.amount = amount;
        return h;
    }
}
