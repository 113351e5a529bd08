/*
 * A single item-grid window whose static lists and flags are filled from outside. The instance
 * chooses which list to show, moves a cursor over it in a grid of 30-pixel cells, and opens
 * InventoryScreen on a picked item. Closing resets the tabs, cursor, selection and load flags
 * before returning to the parent. sortList separately orders description lines by key.
 */
package game2;

import game2.GameCanvas;

// the item window of shops, the chest, trade, upgrade and storage: tabs of item grids filled by ServerMessageHandler
public final class ServerData extends Screen {
    private static ServerData instance;
    public static ItemList saleItems = new ItemList();
    public static ItemList bagItems = new ItemList();
    public static ItemList wornItems = new ItemList();
    public static ItemList specialItems = new ItemList();
    public static ItemList[] categoryItems;
    public static String[] categoryNames;
    public static byte[] tabIds;
    public static short[] specialIds;
    public static ShopEntry defaultTab = new ShopEntry();
    public static String notice = "";
    public static String noticeLink = "";
    public static String sellerName = "";
    public static int price;
    public static byte priceType;
    public static short stock;
    public static Item selectedItem;
    public static Item selectedSaleItem;
    public static boolean bagLoaded;
    public static boolean bagReady;
    public static boolean saleLoaded;
    public static boolean groupReady;
    public static boolean saleReady;
    public ShopEntry focusedTab;
    public String[] tabs = new String[0];
    public int tabCount;
    public byte tab;
    public byte page;
    public short shopId;
    public byte shopType;
    public int pageCount;
    public int result = -1;
    public short resultValue;
    /**
     * Eight slot values; updateSlot ignores any position outside 0 to 7.
     */
    public short[] slotValues = new short[8];
    public ItemList tabItems = new ItemList();
    public int cursor;

    public static ServerData getInstance() {
        if (instance == null) {
            instance = new ServerData();
        }
        return instance;
    }

    // one list of saleItems per tab, in the order the shop sends them
    public final void setItems(ItemList list) {
        // Each call appends one list, so tab i shows the i-th list added; close clears them all.
        tabItems.add(list);
    }

    public final void setTabs(String[] length) {
        tabs = length;
        tabCount = length.length;
    }

    public final void removeItem(byte groupId) {
        // Switches to the given tab, putting the cursor on its first cell.
        tab = groupId;
        cursor = 0;
        refreshSelection();
    }

    public final ItemList shown() {
        // A tab's null entry falls back to Hero.defaultItems. With no tab lists, bagReady chooses
        // the bag, shopId -126 the special list, and otherwise the sale list is used.
        if (tabItems.size() > 0) {
            ItemList list = (ItemList) tabItems.get(tab);
            return list != null ? list : Hero.defaultItems;
        }
        return bagReady ? bagItems : shopId == -126 ? specialItems : saleItems;
    }

    public final void refreshSelection() {
        Item unit = (Item) shown().get(cursor);
        // A null cell, or bagLoaded being true, keeps the previous selection.
        if (unit != null && !bagLoaded) {
            selectedItem = unit;
        }
    }

    public final void refresh() {
        if (cursor >= shown().size()) {
            // After the list shrinks the cursor moves to the last cell, or to 0 when the list is
            // empty.
            cursor = Math.max(0, shown().size() - 1);
        }
        refreshSelection();
    }

    public final void updateSlot(byte position, short value) {
        if (position >= 0 && position < slotValues.length) {
            slotValues[position] = value;
        }
    }

    public final void updateStock(int color, short value) {
        result = color;
        resultValue = value;
    }

    public final void close() {
        tabItems.clear();
        tabs = new String[0];
        tabCount = 0;
        tab = 0;
        cursor = 0;
        shopId = 0;
        selectedItem = selectedSaleItem = null;
        bagLoaded = bagReady = saleLoaded = groupReady = saleReady = false;
        if (parent != null) {
            parent.show();
            // The parent is dropped after being shown, so a repeated close has nothing to reopen.
            parent = null;
        }
    }

    public final void update() {
        // Only the top screen moves; while the item menu is open over this window it stays still.
        if (active != this) return; // under the item menu
        ItemList list = shown();
        // Example: a 240-pixel screen gives 220/30 = 7 columns, so cursor 9 is at row 1, column 2,
        // and keys 2 and 8 move it by 7.
        int columns = Math.max(1, (GameCanvas.screenWidth - 20) / 30);
        if (GameCanvas.isKeyPressed(4) && cursor > 0) cursor--;
        if (GameCanvas.isKeyPressed(6) && cursor < list.size() - 1) cursor++;
        if (GameCanvas.isKeyPressed(2) && cursor >= columns) cursor -= columns;
        if (GameCanvas.isKeyPressed(8) && cursor + columns < list.size()) cursor += columns;
        // Key 11 cycles through the tabs, wrapping back to 0 after the last.
        if (tabCount > 1 && GameCanvas.isKeyPressed(11)) removeItem((byte) ((tab + 1) % tabCount));
        boolean pick = GameCanvas.isKeyPressed(5);
        for (int i = 0; GameCanvas.isPointerActive() && i < list.size(); i++) {
            // Cell i is hit-tested at (10 + i % columns * 30, 30 + i / columns * 30); with 7
            // columns, cell 9 starts at (70, 60).
            if (GameCanvas.isPointerIn(10 + i % columns * 30, 30 + i / columns * 30, 30, 30, 0)) {
                cursor = i;
                pick = true;
            }
        }
        // Closing zeroes tabCount and hands the top spot to the parent, so no item menu opens in
        // the same tick.
        if (GameCanvas.isKeyPressed(13)) close(); else refreshSelection();
        // fire or a tap on an item of the bag or a shop: the item menu on it, whose button acts on it (-124)
        if (pick && active == this && tabCount > 0 && list.get(cursor) != null) {
            InventoryScreen.items = new ItemList();
            // The menu gets a fresh one-item list holding the picked item.
            InventoryScreen.items.add(list.get(cursor));
            InventoryScreen.getInstance().show(this);
        }
    }

    public final void draw(Graphics g) {
        if (parent != null) parent.draw(g);
        int x = 10;
        int y = 30;
        int columns = Math.max(1, (GameCanvas.screenWidth - 20) / 30);
        Screen.drawPanel(g, x - 5, y - 25, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 30);
        g.setColor(0xffffff);
        String title = tab < tabs.length ? tabs[tab] : focusedTab != null ? focusedTab.title : notice;
        if (title != null) g.drawString(title, GameCanvas.screenWidth / 2, y - 20, 17);
        ItemList list = shown();
        for (int i = 0; i < list.size(); i++) {
            Item unit = (Item) list.get(i);
            // The +15 offset centres each tile in the same 30-pixel cell that update hit-tests.
            if (unit != null) unit.drawTile(g, x + 15 + i % columns * 30, y + 15 + i / columns * 30, i == cursor);
        }
        g.setColor(0xffffff); // the window's text colour, not the last tile's
        if (selectedItem != null && selectedItem.name != null) g.drawString(selectedItem.name, x, GameCanvas.screenHeight - 20, 20);
        if (saleReady) g.drawString(Strings.upgradesLabel + pageCount, GameCanvas.screenWidth - x, GameCanvas.screenHeight - 20, 24);
    }

    // description lines ordered by stat type (stable); a line without a type (-1: types count from 0) stays after the line before it
    public static ItemList sortList(ItemList lines) {
        ItemList groups = new ItemList();
        ItemList last = null;
        for (int i = 0; i < lines.size(); i++) {
            ListEntry e = (ListEntry) lines.get(i);
            // A new group starts at every keyed line, and also at the first line even when it is
            // unkeyed.
            if (e.key != -1 || last == null) {
                last = new ItemList();
                last.add(e);
                int at = groups.size();
                while (at > 0 && ((ListEntry) ((ItemList) groups.get(at - 1)).get(0)).key > e.key) at--;
                groups.add(null);
                // add(null) grows the list by one, then the copy shifts the groups from at onward
                // one slot right. Example: keys 2, -1, 0, 2 give the groups [0], [2, -1], [2], so
                // the output is 0, 2, -1, 2.
                System.arraycopy(groups.elements, at, groups.elements, at + 1, groups.count - 1 - at);
                groups.elements[at] = last;
            } else {
                last.add(e);
            }
        }
        ItemList sorted = new ItemList();
        for (int g = 0; g < groups.size(); g++) {
            ItemList group = (ItemList) groups.get(g);
            for (int k = 0; k < group.size(); k++) sorted.add(group.get(k));
        }
        return sorted;
    }
}
