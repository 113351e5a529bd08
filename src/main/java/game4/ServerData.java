package game4;

/** class; extends Panel (`ServerData.getInstance().show(AppMain.gameScreen)` like ItemMenu, which extends Panel); singleton `getInstance()`; most fields  */
public class ServerData extends Panel {
    public static ObjectList bag = new ObjectList();
    public static boolean combineLoaded;
    public static byte[] lockedMaps;
    public static InfoPanel mainPanel;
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

    public void closeTrade() {
    }

    public static ServerData getInstance() {
        return null;
    }

    public void onItemMoved() {
    }

    public void refreshSelected() {
    }

    public void selectTab(byte a0) {
    }

    public void setItems(ObjectList a0) {
    }

    public void setTabs(String[] a0) {
    }

    public void updatePage(int a0, short a1) {
    }

    public void updateSlot(byte a0, short a1) {
    }

}
