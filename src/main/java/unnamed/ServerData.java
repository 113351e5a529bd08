/*
 * Keeps the item window's state in static lists and flags that are filled from outside, plus
 * instance fields for the tabs, the cursor and the results. shown() picks the list the window
 * works on: a tab's list when tabs hold lists, or else the storage, the shop or the trade/upgrade
 * list, chosen by flags and ownerId. handleInput moves the cursor over a grid whose column count
 * comes from the screen width, updates the selection, and on a pick opens ItemListPanel over this
 * window. draw lays out the same grid, so taps and drawing line up, and close resets everything
 * for the next opening.
 */
package unnamed;

import code.main.App;

/** The item window of shops, the storage, trade and upgrade: tabs of item grids that PacketHandler fills. */
public final class ServerData extends Panel {
    private static ServerData instance;
    /** The gear the server sends (-54) and the storage's items. */
    public static EntityList storageItems = new EntityList();
    public static EntityList equipItems = new EntityList();
    /** The items of a trade or an upgrade (-54 type 5, -56, -59). */
    public static EntityList listItems = new EntityList();
    public static EntityList materials = new EntityList();
    public static EntityList[] tradeLists;
    public static String[] tradeTabs;
    public static short[] materialIds;
    public static byte[] settings;
    public static Button defaultTab = new Button("", null, 0);
    public static String noticeTitle = "";
    public static String noticeText = "";
    public static String ownerName = "";
    public static int gold;
    public static int page;
    public static int capacity;
    public static MapUnit selectedItem;
    public static MapUnit listSelected;
    public static boolean storageLocked;
    public static boolean storageLoaded;
    public static boolean listLoaded;
    public static boolean itemsLoaded;
    public static boolean upgradeLoaded;
    public Button currentTab;
    public String[] tabs = new String[0];
    public int tabCount;
    public int tab;
    public int mode;
    public int ownerId;
    public int ownerType;
    /** How many upgrades the gold pays for (-56, itemsLoaded), or what a trade holds (-59, upgradeLoaded). */
    public int count;
    public int result = -1;
    public short resultValue;
    public short[] slotValues = new short[8];
    public EntityList tabItems = new EntityList();
    public int cursor;

    public static ServerData getInstance() {
        if (instance == null) {
            instance = new ServerData();
        }
        return instance;
    }

    /** One list of items a tab, in the order the shop sends them. */
    public void setItems(EntityList list) {
        tabItems.add(list);
    }

    public void setTabs(String[] names) {
        tabs = names;
        tabCount = names.length;
    }

    public void setPage(byte index) {
        tab = index;
        cursor = 0;
        refreshSelection();
    }

    /** The items shown: the tab's, else the storage's, else the trade's or the upgrade's. */
    public EntityList shown() {
        if (tabItems.size() > 0) {
            // A null entry for the tab falls back to the player's bag.
            EntityList list = (EntityList) tabItems.get(tab);
            return list != null ? list : Player.storageItems;
        }
        // storageLoaded is checked first; ownerId -126 selects the shop's items, and any other
        // owner gets the trade/upgrade list.
        return storageLoaded ? storageItems : ownerId == -126 ? Game.shopItems : listItems;
    }

    public void refreshSelection() {
        // A null item under the cursor keeps the previous selection, and storageLocked freezes the
        // selection entirely.
        MapUnit item = (MapUnit) shown().get(cursor);
        if (item != null && !storageLocked) {
            selectedItem = item;
        }
    }

    /** The bag changed: the cursor stays on an item. */
    public void refresh() {
        // The cursor is pulled back onto the last item: with 5 items and cursor 7 it becomes 4,
        // and an empty list gives 0.
        if (cursor >= shown().size()) {
            cursor = Math.max(0, shown().size() - 1);
        }
        refreshSelection();
    }

    public void updateSlot(byte slot, short value) {
        // Slots outside 0..7 are ignored rather than throwing.
        if (slot >= 0 && slot < slotValues.length) {
            slotValues[slot] = value;
        }
    }

    public void setValue(int kind, short value) {
        result = kind;
        resultValue = value;
    }

    public void close() {
        tabItems.clear();
        tabs = new String[0];
        tabCount = 0;
        tab = 0;
        cursor = 0;
        ownerId = 0;
        selectedItem = listSelected = null;
        storageLocked = storageLoaded = listLoaded = itemsLoaded = upgradeLoaded = false;
        // parent is dropped only after super.close has run with it still set.
        super.close();
        parent = null;
    }

    public void handleInput() {
        EntityList list = shown();
        // Cells are 30 pixels wide inside 10-pixel margins, so a 176-pixel screen gives 156 / 30 =
        // 5 columns; the minimum of 1 avoids division by zero later.
        int columns = Math.max(1, (App.screenWidth - 20) / 30);
        if (App.isKeyPressed(4) && cursor > 0) cursor--;
        if (App.isKeyPressed(6) && cursor < list.size() - 1) cursor++;
        // Up and down move by a whole row and stop at the grid's edges: with 5 columns and 7
        // items, cursor 3 cannot go down because 3 + 5 is not below 7.
        if (App.isKeyPressed(2) && cursor >= columns) cursor -= columns;
        if (App.isKeyPressed(8) && cursor + columns < list.size()) cursor += columns;
        // Key 11 cycles through the tabs, wrapping from the last back to 0, and setPage puts the
        // cursor on the first item.
        if (tabCount > 1 && App.isKeyPressed(11)) setPage((byte) ((tab + 1) % tabCount));
        boolean pick = App.isKeyPressed(5);
        // Hit boxes match draw's cells, and this only runs on a pointer release; if several boxes
        // match, the last one wins.
        for (int i = 0; App.pointerReleased[0] && i < list.size(); i++) {
            if (App.isPointerIn(10 + i % columns * 30, 30 + i / columns * 30, 30, 30, 0)) {
                cursor = i;
                pick = true;
            }
        }
        if (App.isKeyPressed(13)) {
            // Returning here skips the selection refresh on the state that close has just cleared.
            close();
            return;
        }
        refreshSelection();
        // fire or a tap on an item of a shop: the item panel on it, whose button acts on it (-124)
        if (pick && tabCount > 0 && list.get(cursor) != null) {
            ItemListPanel.items = new EntityList();
            ItemListPanel.items.add(list.get(cursor));
            ItemListPanel.getInstance().open(this);
        }
    }

    public void draw(Graphics g) {
        // The parent window is painted first, so this window appears over it.
        if (parent != null) parent.draw(g);
        int x = 10;
        int y = 30;
        int columns = Math.max(1, (App.screenWidth - 20) / 30);
        drawFrame(g, x - 5, y - 25, App.screenWidth - 10, App.screenHeight - 30);
        // The title falls back from the tab's name to currentTab's label, then to noticeTitle.
        String title = tab < tabs.length ? tabs[tab] : currentTab != null ? currentTab.label : noticeTitle;
        if (title != null) FontSet.textFont.drawString(g, title, App.screenWidth / 2, y - 20, 2, true);
        EntityList list = shown();
        for (int i = 0; i < list.size(); i++) {
            MapUnit item = (MapUnit) list.get(i);
            if (item != null) {
                int ix = x + i % columns * 30;
                int iy = y + i / columns * 30;
                // The +15 centres the item in its 30-pixel cell.
                item.drawAt(g, ix + 15, iy + 15, i == cursor); // its kind's frame and ring
            }
        }
        if (selectedItem != null && selectedItem.itemName != null) FontSet.textFont.drawString(g, selectedItem.itemName, x, App.screenHeight - 20, 0, true);
        if (itemsLoaded) FontSet.textFont.drawString(g, Strings.upgradesLabel + count, App.screenWidth - x, App.screenHeight - 20, 1, true);
    }
}
