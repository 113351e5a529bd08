/*
 * A singleton panel that shows items as a grid. shown() chooses the list for the current view,
 * update moves the cursor by keys or taps and opens ItemMenu on a pick, and draw paints the parent
 * panel first and then the grid. The static lists and flags are state shared with other code;
 * close clears both the static and the per-window state and resumes the parent. sortLines is a
 * separate static helper that orders item description lines.
 */
package game3;

import game3.code.main.Game;

// the item window of shops, the chest, trade, upgrade and storage: tabs of item grids filled by PacketHandler
public final class ItemWindow extends Panel {
    private static ItemWindow instance;
    public static ObjectList items = new ObjectList();
    public static ObjectList chestItems = new ObjectList();
    public static ObjectList equippedItems = new ObjectList();
    public static ObjectList storageList = new ObjectList();
    public static ObjectList[] categoryItems;
    public static String[] categoryNames;
    public static byte[] shopTabs;
    public static short[] priceIds;
    public static ShopEntry defaultTab = new ShopEntry();
    public static String noticeTitle = "";
    public static String noticeText = "";
    public static String sellerName = "";
    public static int price;
    public static byte currency;
    public static short capacity;
    public static Unit selected;
    public static Unit secondSelected;
    public static boolean showAll;
    public static boolean chestLoaded;
    public static boolean secondLoaded;
    public static boolean tradeLoaded;
    public static boolean upgradeLoaded;
    public ShopEntry currentTab;
    public String[] tabs = new String[0];
    public int tabCount;
    public byte tab;
    public byte mode;
    public short shopId;
    public byte shopType;
    public int quantity;
    /**
     * Stays -1 until setResult records a kind with its value.
     */
    public int result = -1;
    public short resultValue;
    /**
     * Eight slots; updateSlot ignores any slot outside 0..7.
     */
    public short[] slotValues = new short[8];
    public ObjectList tabItems = new ObjectList();
    public int cursor;

    public static ItemWindow getInstance() {
        if (instance == null) {
            instance = new ItemWindow();
        }
        return instance;
    }

    // one list of items per tab, in the order the shop sends them
    public final void setItems(ObjectList list) {
        // Appends, so tab index n shows the list from the n-th call; close empties them all.
        tabItems.add(list);
    }

    public final void setTabs(String[] names) {
        tabs = names;
        tabCount = names.length;
    }

    public final void selectTab(byte index) {
        tab = index;
        cursor = 0;
        refreshSelection();
    }

    public final ObjectList shown() {
        if (tabItems.size() > 0) {
            // A null list for this tab falls back to the hero's storage items.
            ObjectList list = (ObjectList) tabItems.get(tab);
            return list != null ? list : Hero.storageItems;
        }
        // With no tab lists: the chest when it is loaded, else the storage list for shop id -126,
        // else the plain item list.
        return chestLoaded ? chestItems : shopId == -126 ? storageList : items;
    }

    public final void refreshSelection() {
        Unit unit = (Unit) shown().get(cursor);
        // While showAll is set, moving the cursor leaves the shared selection unchanged.
        if (unit != null && !showAll) {
            selected = unit;
        }
    }

    public final void refreshBag() {
        if (cursor >= shown().size()) {
            // Clamps to the last item, for example cursor 5 in a list of 3 becomes 2; an empty
            // list gives 0.
            cursor = Math.max(0, shown().size() - 1);
        }
        refreshSelection();
    }

    public final void updateSlot(byte slot, short value) {
        if (slot >= 0 && slot < slotValues.length) {
            slotValues[slot] = value;
        }
    }

    public final void setResult(int kind, short value) {
        result = kind;
        resultValue = value;
    }

    public final void close() {
        tabItems.clear();
        tabs = new String[0];
        tabCount = 0;
        tab = 0;
        cursor = 0;
        shopId = 0;
        selected = secondSelected = null;
        showAll = chestLoaded = secondLoaded = tradeLoaded = upgradeLoaded = false;
        if (parent != null) {
            parent.resume();
            parent = null;
        }
    }

    public final void update() {
        if (active != this) return; // under the item menu
        ObjectList list = shown();
        // Cells are 30 pixels wide with 10-pixel margins, so a 240-wide screen gives (240 - 20) /
        // 30 = 7 columns; the minimum of 1 keeps the modulo and division below from failing on
        // narrow screens.
        int columns = Math.max(1, (Game.screenWidth - 20) / 30);
        // Keys 4 and 6 step one item, and 2 and 8 step one row; each move is allowed only if it
        // stays inside the list.
        if (Game.keyPressed(4) && cursor > 0) cursor--;
        if (Game.keyPressed(6) && cursor < list.size() - 1) cursor++;
        if (Game.keyPressed(2) && cursor >= columns) cursor -= columns;
        if (Game.keyPressed(8) && cursor + columns < list.size()) cursor += columns;
        // Steps to the next tab and wraps from the last to the first; selectTab also puts the
        // cursor back on the first item.
        if (tabCount > 1 && Game.keyPressed(11)) selectTab((byte) ((tab + 1) % tabCount));
        boolean pick = Game.keyPressed(5);
        // The loop runs only while a tap is pending. Cell i sits at column i % columns and row i /
        // columns, so with 7 columns item 9 occupies the 30x30 square starting at (70, 60).
        for (int i = 0; Game.tapped() && i < list.size(); i++) {
            if (Game.inRegion(10 + i % columns * 30, 30 + i / columns * 30, 30, 30, 0)) {
                cursor = i;
                pick = true;
            }
        }
        // Closing skips the selection refresh, since close has already cleared selected.
        if (Game.keyPressed(13)) close(); else refreshSelection();
        // fire or a tap on an item of the bag or a shop: the item menu on it, whose button acts on it (-124)
        if (pick && active == this && tabCount > 0 && list.get(cursor) != null) {
            // A new one-item list, so the menu acts only on the picked item.
            ItemMenu.items = new ObjectList();
            ItemMenu.items.add(list.get(cursor));
            ItemMenu.getInstance().show(this);
        }
    }

    public final void draw(Graphics g) {
        // The parent is painted first, so this window covers the panel it was opened from.
        if (parent != null) parent.draw(g);
        int x = 10;
        int y = 30;
        int columns = Math.max(1, (Game.screenWidth - 20) / 30);
        Panel.drawFrame(g, x - 5, y - 25, Game.screenWidth - 10, Game.screenHeight - 30);
        g.setColor(0xffffff);
        // Title order: the name of the current tab, then the current shop tab's title, then the
        // notice title.
        String title = tab < tabs.length ? tabs[tab] : currentTab != null ? currentTab.title : noticeTitle;
        if (title != null) g.drawString(title, Game.screenWidth / 2, y - 20, 17);
        ObjectList list = shown();
        for (int i = 0; i < list.size(); i++) {
            Unit unit = (Unit) list.get(i);
            // The +15 offsets put each icon at the centre of its 30-pixel cell, and the cursor
            // cell is drawn highlighted.
            if (unit != null) unit.drawIcon(g, x + 15 + i % columns * 30, y + 15 + i / columns * 30, i == cursor);
        }
        g.setColor(0xffffff); // the window's text colour, not the last tile's
        if (selected != null && selected.name != null) g.drawString(selected.name, x, Game.screenHeight - 20, 20);
        if (upgradeLoaded) g.drawString(Strings.upgradesLabel + quantity, Game.screenWidth - x, Game.screenHeight - 20, 24);
    }

    // description lines ordered by stat type (stable); a line without a type (-1: types count from 0) stays after the line before it
    public static ObjectList sortLines(ObjectList lines) {
        // Each group is a typed line followed by the untyped lines after it; groups are kept
        // sorted by the type of their first line.
        ObjectList groups = new ObjectList();
        ObjectList last = null;
        for (int i = 0; i < lines.size(); i++) {
            Entry e = (Entry) lines.get(i);
            // The first line always starts a group, even without a type, so untyped lines always
            // have a group to join.
            if (e.typeId != -1 || last == null) {
                last = new ObjectList();
                last.add(e);
                int at = groups.size();
                while (at > 0 && ((Entry) ((ObjectList) groups.get(at - 1)).get(0)).typeId > e.typeId) at--;
                groups.add(null);
                // Adding null grows the list by one, then the tail shifts right; for example heads
                // [1, 3] and new type 2 give at = 1, count = 3, and one element is moved.
                System.arraycopy(groups.items, at, groups.items, at + 1, groups.count - 1 - at);
                groups.items[at] = last;
            } else {
                last.add(e);
            }
        }
        ObjectList sorted = new ObjectList();
        // Flattens the groups in order, so each untyped line stays directly behind the line it
        // followed.
        for (int g = 0; g < groups.size(); g++) {
            ObjectList group = (ObjectList) groups.get(g);
            for (int k = 0; k < group.size(); k++) sorted.add(group.get(k));
        }
        return sorted;
    }
}
