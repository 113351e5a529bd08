/*
 * Tests for the bag in the item window and for the item panel, driven through taps, key flags set
 * between frames, and direct calls to panel events. Most tests join a game through Host and then
 * read shared static state such as Player.storageItems, ItemListPanel.items and Panel.active.
 * Drawing is checked in two ways: by rendering into an offscreen image and reading its pixels, or
 * by overriding drawString to collect the texts drawn. Tests that swap out shared static lists or
 * fields put them back in finally blocks, so later tests start from the same state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import code.main.App;
import org.junit.Test;

/** The bag: the item window over the world with the server's items (-14); Use on the weapon equips it (-124) and the server's new bag shows it. */
public class BagTest {

    @Test
    public void useOnAnItemOfTheBagEquipsIt() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        // The camera is reset in finally as well, so a failed assertion does not leave a panel
        // open for the next test.
        try {
            PartyTest.tap(App.screenWidth / 2, 5); // the Items label at the top
            assertTrue("the bag in the item window", Panel.active == ServerData.getInstance() && ServerData.getInstance().shown() == Player.storageItems);
            // The loop keeps the last bag item whose quantity is above 1, so the counted entry is
            // the latest such item in list order.
            MapUnit stack = null; // the potions (-14's count 3): their count over their picture
            for (int i = 0; i < Player.storageItems.size(); i++) {
                if (((MapUnit) Player.storageItems.get(i)).quantity > 1) stack = (MapUnit) Player.storageItems.get(i);
            }
            final MapUnit potions = stack;
            // The icon is looked up by the item's icon id plus the drawer's offset, cast to short,
            // and the test waits for that entry before drawing.
            assertTrue("its picture", Host.until(() -> IconLoader.getEntry((short) (potions.iconId + Drawer.iconOffset)) != null));
            // The buffer starts with "|" and every drawn text is followed by "|", so a search for
            // "|3|" matches only a text that is exactly the count, never "13" or "30".
            final StringBuffer counted = new StringBuffer("|");
            // The anonymous Graphics overrides only drawString, so the window still draws into a
            // throwaway image while each text it draws is recorded.
            ServerData.getInstance().draw(new Graphics(javax.microedition.lcdui.Image.createImage(App.screenWidth, App.screenHeight).getGraphics()) {
                public void drawString(String text, int x, int y, int anchor) {
                    counted.append(text).append('|');
                }
            });
            assertTrue("the count over it: " + counted, counted.indexOf("|" + potions.quantity + "|") >= 0);
            // Key flags are set between frames so that the game loop reads them on its next frame
            // instead of part-way through one.
            Host.betweenFrames(() -> App.keyHits[5] = true); // fire: the item panel on the first item, the weapon
            assertTrue("the item panel", Host.until(() -> Panel.active == ItemListPanel.getInstance()));
            final StringBuffer drawn = new StringBuffer("|");
            ItemListPanel.getInstance().draw(new Graphics(javax.microedition.lcdui.Image.createImage(App.screenWidth, App.screenHeight).getGraphics()) {
                public void drawString(String text, int x, int y, int anchor) {
                    drawn.append(text).append('|');
                }
            });
            // infoY is private, so it is read through reflection; it stays 0 until a frame has
            // laid the panel out.
            java.lang.reflect.Field figureTop = ItemListPanel.class.getDeclaredField("infoY");
            figureTop.setAccessible(true);
            Host.until(() -> figureTop.getInt(ItemListPanel.getInstance()) != 0); // laid out by its frame
            // For example, with centerY at 160 the figure's top is expected at 135.
            assertEquals("the figure half its height (25) over the middle", GameCanvas.centerY - 25, figureTop.getInt(ItemListPanel.getInstance()));
            assertTrue("the coins (-14's int after the gold; the stand-in's 10) at the top right: " + drawn,
                    Game.player.points > 0 && drawn.indexOf("|" + Drawer.formatNumber((long) Game.player.points) + "|") >= 0);
            standsOnTheScreen(ItemListPanel.getInstance());
            MapUnit weapon = (MapUnit) ItemListPanel.items.get(0);
            final short id = weapon.id;
            // locked holds the equipped state from before Use, and the wait below ends once it
            // flips.
            final boolean equipped = weapon.locked;
            ItemListPanel.getInstance().onEvent(3, null); // Use
            // The wait has a 5 second deadline and advances one frame per pass; if the state never
            // flips, the assertion after the loop reports it.
            long end = System.currentTimeMillis() + 5000;
            // item(id) searches the bag again on every pass instead of holding the weapon object,
            // so a bag rebuilt from the server's reply is the one read.
            while (item(id).locked == equipped && System.currentTimeMillis() < end) {
                Host.frames(1);
            }
            assertTrue("the server's bag has the weapon " + (equipped ? "taken off" : "equipped"), item(id).locked != equipped);
            assertTrue("then the gear in the item window (-54)", Host.until(() -> Panel.active == ServerData.getInstance()));
            // The unread count is saved first, so the gift's notice shows up as a rise above it.
            int unread = Game.unreadCount;
            Host.console("gift @" + Game.player.name + " 5 2"); // a gift (-51): in the bag, noted along the top
            assertTrue("the gift in the bag", Host.until(() -> {
                boolean in = false;
                for (int i = 0; i < Player.storageItems.size(); i++) {
                    in |= "Wolf pelt".equals(((MapUnit) Player.storageItems.get(i)).itemName);
                }
                return in && Game.unreadCount > unread;
            }));
            // The newest chat-log entry is an Object[] whose first two slots are compared as
            // heading and text.
            Object[] notice = (Object[]) App.chatLog.messages.get(App.chatLog.messages.size() - 1);
            assertEquals("the notice's heading, then who sent what", Strings.labelTrade + "|Server: Gifts: Wolf pelt A gift 2", notice[0] + "|" + notice[1]);
        } finally {
            App.resetCamera();
        }
    }

    /** The item panel as drawn: the gold's figure whole at the top right (none of its light pixels on the screen's top row), the Use button over the bottom. */
    static void standsOnTheScreen(ItemListPanel panel) throws Exception {
        // w is half the scaled screen width; the image below spans the full scaled width, w * 2.
        int s = Graphics.scale, w = App.screenWidth * s / 2;
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(w * 2, App.screenHeight * s);
        panel.draw(new Graphics(img.getGraphics()));
        int[] row = new int[w];
        // getRGB reads a single row at y 0, from x = w for w pixels, which is the right half of
        // the top row.
        img.getRGB(row, 0, w, w, 0, w, 1);
        for (int p : row) {
            // A pixel counts as light when every channel's high bit is set: 0x909090 gives
            // 0x808080 and fails, while 0x7F7F7F passes.
            assertTrue("the gold's figure whole", (p & 0x808080) != 0x808080);
        }
        java.lang.reflect.Field use = ItemListPanel.class.getDeclaredField("actionButton");
        use.setAccessible(true);
        Button b = (Button) use.get(panel);
        assertTrue("the Use button on the screen", b.y + b.h <= App.screenHeight);
    }

    /** Beside a worn item, a stat only the worn one has comes after a blank line, stat 0 too: a line that names no stat is none of them. */
    @Test
    public void aStatOnlyTheWornItemHasFollowsTheItemsOwn() throws Exception {
        Host.joinStandIn();
        // Both items come from the shared bag, so the stat's templateId is restored in finally.
        MapUnit weapon = (MapUnit) Player.storageItems.get(0), potion = (MapUnit) Player.storageItems.get(1);
        Holder stat = (Holder) weapon.entries.get(0);
        int kept = stat.templateId;
        stat.templateId = 0;
        try {
            // The potion's tooltip is built beside the weapon, so the weapon's own stats are
            // compared against the potion's lines.
            EntityList lines = potion.buildTooltip(weapon, false);
            boolean listed = false;
            // The loop starts at 1 so that each entry can be checked with the one before it: a
            // blank entry (lines null) followed by entry id 0 with compareState 3.
            for (int i = 1; i < lines.size(); i++) {
                ListEntry line = (ListEntry) lines.get(i);
                listed |= ((ListEntry) lines.get(i - 1)).lines == null && line.compareState == 3 && line.id == 0;
            }
            assertTrue("the weapon's stat 0 under the potion's lines", listed);
        } finally {
            stat.templateId = kept;
        }
    }

    @Test
    public void anItemOfTheBagShowsItsStats() throws Exception {
        Host.joinStandIn();
        MapUnit weapon = (MapUnit) Player.storageItems.get(0);
        EntityList lines = weapon.buildTooltip(null, true);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            ListEntry line = (ListEntry) lines.get(i);
            // An entry with no lines adds an empty string, so a blank entry shows up as "||" in
            // the text.
            text.append(line.lines == null ? "" : line.lines[0]).append('|');
        }
        // indexOf must be above 0, so the attack line cannot be the first entry, which holds the
        // name.
        assertTrue("the weapon's attack under its name: " + text, text.toString().indexOf("|Attack 6|") > 0);
        assertTrue("its name first, its cost (-14's) after, its power and rank (-17's names) last: " + text,
                text.toString().startsWith("Wooden sword|") && text.toString().indexOf("|Cost: 50|") > 0
                && text.toString().endsWith("|Power: 6 " + MapUnit.typeNames[0] + "|"));
        int costColour = -1;
        for (int i = 0; i < lines.size(); i++) {
            ListEntry line = (ListEntry) lines.get(i);
            // The loop keeps the value of the last entry that reads "Cost: 50", and -1 if none
            // does.
            costColour = line.lines != null && "Cost: 50".equals(line.lines[0]) ? line.value : costColour;
        }
        // The expected colour is 0 when gold is at least 50 and 6 otherwise; for example, 30 gold
        // expects 6.
        assertEquals("the gold (-14, the shop's price) against its cost", Game.player.gold >= 50 ? 0 : 6, costColour);
        MapUnit potion = (MapUnit) Player.storageItems.get(1);
        assertEquals("a potion's name in its kind's colour (-14)", 2, ((ListEntry) potion.buildTooltip(null, false).get(0)).value);
        assertEquals("its element line from -14's element byte, not its kind's", Strings.typeLabels[potion.category], ((ListEntry) potion.buildTooltip(null, false).get(1)).lines[0]);
        // A level above 0 is the ring the data asks for; ringDrawn then checks that the ring
        // changes the drawing.
        assertTrue("the potion's ring round its picture in the item window", potion.level > 0 && ringDrawn(potion));
    }

    /** Whether the item window draws the item otherwise without the ring its data asks for (-14's byte). */
    private static boolean ringDrawn(MapUnit item) {
        // The window is drawn twice, once at the asked level and once at level 0, and level is
        // restored afterwards; different pixels mean the ring was drawn.
        int asked = item.level;
        int[][] seen = new int[2][];
        for (int i = 0; i < 2; i++) {
            item.level = i == 0 ? asked : 0;
            seen[i] = window(item);
        }
        item.level = asked;
        return !java.util.Arrays.equals(seen[0], seen[1]);
    }

    /** The item window (ServerData) drawn with the item alone in it. */
    private static int[] window(MapUnit item) {
        ServerData window = ServerData.getInstance();
        EntityList shown = window.shown();
        // The shown entries are copied out so that they can be put back in the same order after
        // the single-item draw.
        Object[] keep = new Object[shown.size()];
        for (int i = 0; i < keep.length; i++) keep[i] = shown.get(i);
        shown.clear();
        shown.add(item);
        Panel parent = window.parent;
        window.parent = null;
        int w = App.screenWidth * Graphics.scale, h = App.screenHeight * Graphics.scale;
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(w, h);
        window.draw(new Graphics(img.getGraphics()));
        window.parent = parent;
        shown.clear();
        for (int i = 0; i < keep.length; i++) shown.add(keep[i]);
        int[] px = new int[w * h];
        // The whole scaled image is read, one int per pixel, so two draws can be compared with
        // Arrays.equals.
        img.getRGB(px, 0, w, 0, 0, w, h);
        return px;
    }

    private static MapUnit item(short id) {
        for (int i = 0; i < Player.storageItems.size(); i++) {
            if (((MapUnit) Player.storageItems.get(i)).id == id) {
                return (MapUnit) Player.storageItems.get(i);
            }
        }
        // null means no bag item has that id.
        return null;
    }

    /** An item's description lists its stats by their kind (-34's names, counted from 0), each stat's second line under it. */
    @Test
    public void aDescriptionListsTheStatsByKindEachWithItsSecondLine() throws Exception {
        Host.start();
        EntityList names = ItemCatalog.names;
        // The catalog's names are replaced by a list holding only two stat kinds, 0 and 1, and the
        // real list is put back in finally.
        ItemCatalog.names = new EntityList();
        try {
            ItemCatalog.names.add(new StatusTag(0, "Attack #", (byte) 0));
            ItemCatalog.names.add(new StatusTag(1, "Defence #", (byte) 0));
            MapUnit shield = new MapUnit();
            shield.itemName = "Shield";
            shield.category = -1;
            shield.entries.add(stat(1, 5, 2)); // defence 5, and its second line (2)
            shield.entries.add(stat(0, 3, 0)); // attack 3
            EntityList lines = shield.buildTooltip(null, false);
            String[] shown = new String[3];
            // Only the last three tooltip entries are read, so whatever lines come before them
            // does not matter here.
            for (int i = 0; i < 3; i++) shown[i] = ((ListEntry) lines.get(lines.size() - 3 + i)).lines[0];
            // The stats were added defence first, yet attack (kind 0) is expected before defence
            // (kind 1); the defence's amount of 2 follows it with the extra suffix.
            org.junit.Assert.assertArrayEquals(new String[] {"Attack 3", "Defence 5", "Defence 2 " + Strings.extraSuffix}, shown);
        } finally {
            ItemCatalog.names = names;
        }
    }

    /**
     * templateId picks the stat's kind, value is its main figure and amount its second line; an
     * amount of 0 gives no second line, as the attack's expected output shows.
     */
    private static Holder stat(int id, int value, int amount) {
        Holder h = new Holder();
        h.templateId = id;
        h.value = value;
        h.amount = amount;
        return h;
    }

    /** An item whose name wraps over many lines can be scrolled over in full in the item panel: its lines are counted. */
    @Test
    public void anItemsWrappedLinesCanBeScrolledOver() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        MapUnit item = new MapUnit();
        item.category = -1;
        item.itemName = "";
        // One hundred words of about seven characters each make a name far wider than the panel,
        // so it must wrap onto many lines.
        for (int i = 0; i < 100; i++) {
            item.itemName += "word" + i + " ";
        }
        EntityList items = ItemListPanel.items;
        try {
            // The items are swapped and the panel opened between frames, so no frame draws a
            // half-changed list.
            Host.betweenFrames(() -> {
                ItemListPanel.items = new EntityList();
                ItemListPanel.items.add(item);
                ItemListPanel.getInstance().open(App.screen);
            });
            // The panel is drawn once before the scroll range is read.
            ItemListPanel.getInstance().draw(new Graphics(javax.microedition.lcdui.Image.createImage(App.screenWidth, App.screenHeight).getGraphics()));
            java.lang.reflect.Field bar = ItemListPanel.class.getDeclaredField("scrollBar"), range = ScrollBar.class.getDeclaredField("range");
            bar.setAccessible(true);
            range.setAccessible(true);
            // A range above 0 means the wrapped lines are taller than the view.
            assertTrue("a scroll over its lines", range.getInt(bar.get(ItemListPanel.getInstance())) > 0);
        } finally {
            Host.betweenFrames(() -> {
                ItemListPanel.items = items;
                App.resetCamera();
            });
        }
    }

    /** On a screen narrower than 320 the item panel, narrower, stands in the middle, as its buttons do. */
    @Test
    public void theItemPanelStandsInTheMiddleOfANarrowScreen() throws Exception {
        Host.start();
        ItemListPanel[] narrow = new ItemListPanel[1];
        // The real width and centre are put back inside the same between-frames step, so only the
        // constructor sees the 240 wide screen.
        int width = GameCanvas.screenWidth, centre = GameCanvas.centerX;
        Host.betweenFrames(() -> {
            GameCanvas.screenWidth = 240;
            GameCanvas.centerX = 120;
            narrow[0] = new ItemListPanel();
            GameCanvas.screenWidth = width;
            GameCanvas.centerX = centre;
        });
        java.lang.reflect.Field left = ItemListPanel.class.getDeclaredField("left"), w = ItemListPanel.class.getDeclaredField("width");
        left.setAccessible(true);
        w.setAccessible(true);
        // A width of 200 on a 240 screen leaves (240 - 200) / 2 = 20 on each side.
        assertEquals(200, w.getInt(narrow[0]));
        assertEquals(20, left.getInt(narrow[0]));
    }
}
