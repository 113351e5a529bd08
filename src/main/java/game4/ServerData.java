package game4;

import game4.code.main.AppMain;

/** The item window of the bag, shops, trade and upgrade: tabs of item grids filled by PacketHandler. */
public class ServerData extends Panel {
    private static ServerData instance;
    public static ObjectList bag = new ObjectList();
    public static boolean combineLoaded;
    public static byte[] lockedMaps;
    public static InfoPanel mainPanel = new InfoPanel(); // the notice's page (-19)
    public static String notice;
    public static String noticeDetail;
    public static ObjectList otherItems = new ObjectList();
    public static boolean otherLoaded;
    public static Unit otherSelected;
    public int pageCount;
    public static int partnerGold;
    public static String partnerName;
    public static byte partnerState;
    public static short[] prices;
    public static Unit selectedItem;
    public InfoPanel selectedPanel;
    public int shopId;
    public int shopType;
    public static ObjectList stallItems = new ObjectList();
    public int tabCount;
    public int tabIndex;
    public static ObjectList[] tabItems;
    public static String[] tabTitles;
    public static short tradeId;
    public static ObjectList tradeItems = new ObjectList();
    public static boolean tradeLoaded;
    public static boolean upgradeLoaded;
    public static boolean viewing;
    private String[] tabs = new String[0];
    private ObjectList lists = new ObjectList();
    private short[] slotValues = new short[8];
    private int cursor;

    public static ServerData getInstance() {
        if (instance == null) {
            instance = new ServerData();
        }
        return instance;
    }

    /** One list of items per tab, in the order the shop sends them; null: the bag as it is now (-14 may replace its list). */
    public void setItems(ObjectList list) {
        // Lists are appended in tab order and indexed by tabIndex; closeTrade clears them.
        lists.add(list);
    }

    public void setTabs(String[] names) {
        tabs = names;
        tabCount = names.length;
    }

    public void selectTab(byte index) {
        tabIndex = index;
        cursor = 0;
        refreshSelected();
    }

    /** The items on show: the tab's list, the trade's or the upgrade's. */
    private ObjectList shown() {
        if (lists.size() > 0) {
            ObjectList list = (ObjectList) lists.get(tabIndex);
            // A null entry shows the live Entity.inventory, so changes to the bag appear at once.
            return list != null ? list : Entity.inventory;
        }
        // With no tab lists: the trade list once -54 has loaded, else otherItems.
        return tradeLoaded ? tradeItems : otherItems; // the -54 list once it came
    }

    public void refreshSelected() {
        Unit unit = (Unit) shown().get(cursor);
        // While viewing, the selected item stays as it was.
        if (unit != null && !viewing) {
            selectedItem = unit;
        }
    }

    /** Two places of the bag were swapped (-14, kind 3): the cursor stays in the list. */
    public void onItemMoved() {
        // Moves back to the last item if the list shrank; an empty list gives 0.
        if (cursor >= shown().size()) {
            cursor = Math.max(0, shown().size() - 1);
        }
        refreshSelected();
    }

    public void updateSlot(byte slot, short value) {
        // Only slots 0 to 7 are kept; others are ignored.
        if (slot >= 0 && slot < slotValues.length) {
            slotValues[slot] = value;
        }
    }

    /** The upgrade's result (-59 case 1): nothing shows it (the tab and the count stay). */
    public void updatePage(int page, short count) {
    }

    public void closeTrade() {
        lists.clear();
        tabs = new String[0];
        tabCount = 0;
        tabIndex = 0;
        cursor = 0;
        shopId = 0;
        selectedItem = otherSelected = null;
        // All flags are cleared, so shown() falls back to otherItems next time.
        viewing = otherLoaded = tradeLoaded = upgradeLoaded = combineLoaded = false;
        close();
        // Dropped after close, so the next draw paints no panel beneath.
        parent = null;
    }

    public void update() {
        // While another panel is on top, this one takes no input.
        if (active != this) {
            return; // under the item menu
        }
        ObjectList list = shown();
        // 30-pixel cells across the screen minus 10-pixel margins, at least one: width 240 gives
        // 7.
        int columns = Math.max(1, (AppMain.screenWidth - 20) / 30);
        if (AppMain.isKeyPressed(4) && cursor > 0) cursor--;
        if (AppMain.isKeyPressed(6) && cursor < list.size() - 1) cursor++;
        // Up and down move a whole row, and down only when the cell below holds an item.
        if (AppMain.isKeyPressed(2) && cursor >= columns) cursor -= columns;
        if (AppMain.isKeyPressed(8) && cursor + columns < list.size()) cursor += columns;
        // Key 11 cycles the tabs, wrapping from the last to the first.
        if (tabCount > 1 && AppMain.isKeyPressed(11)) selectTab((byte) ((tabIndex + 1) % tabCount));
        boolean pick = AppMain.isKeyPressed(5);
        // Taps are tested only on release, on the same grid that draw uses; the last matching cell
        // wins.
        for (int i = 0; AppMain.pointerReleased[0] && i < list.size(); i++) {
            if (AppMain.isPointerIn(10 + i % columns * 30, 30 + i / columns * 30, 30, 30, 0)) {
                cursor = i;
                pick = true;
            }
        }
        // The close key ends the trade and returns before any pick is handled.
        if (AppMain.isKeyPressed(13)) {
            AppMain.releaseKey(13);
            closeTrade();
            return;
        }
        refreshSelected();
        // fire or a tap on an item of the bag or a shop: the item menu on it, whose button acts on it (-124)
        if (pick && tabCount > 0 && list.get(cursor) != null) {
            // The tap and fire key are taken before the menu opens, so it does not act on the same
            // press.
            AppMain.pointerReleased[0] = false;
            AppMain.releaseKey(5);
            ItemMenu.items = new ObjectList();
            ItemMenu.items.add(list.get(cursor));
            ItemMenu.getInstance().show(this);
        }
    }

    public void draw(Graphics g) {
        if (parent != null) {
            parent.draw(g);
        }
        AppMain.resetClip(g);
        int x = 10, y = 30;
        int columns = Math.max(1, (AppMain.screenWidth - 20) / 30);
        Panel.drawFrame(g, x - 5, y - 25, AppMain.screenWidth - 10, AppMain.screenHeight - 30);
        // The title is the tab's name, else the selected panel's caption, else the notice.
        String title = tabIndex < tabs.length ? tabs[tabIndex] : selectedPanel != null ? selectedPanel.caption : notice;
        if (title != null) {
            FontSet.title.drawString(g, title, AppMain.centerX, y - 20, 2, true);
        }
        ObjectList list = shown();
        for (int i = 0; i < list.size(); i++) {
            Unit unit = (Unit) list.get(i);
            int ux = x + i % columns * 30, uy = y + i / columns * 30;
            // +15 centres the item in its 30-pixel cell.
            unit.drawUnit(g, ux + 15, uy + 15, i == cursor);
        }
        if (selectedItem != null && selectedItem.name != null) {
            FontSet.normal.drawString(g, selectedItem.name, x, AppMain.screenHeight - 20, 0, true);
        }
        if (upgradeLoaded) { // the upgrades the gold pays for (no gold line)
            FontSet.normal.drawString(g, Strings.upgradesLabel + pageCount, AppMain.screenWidth - x, AppMain.screenHeight - 20, 1, true);
        }
    }
}
