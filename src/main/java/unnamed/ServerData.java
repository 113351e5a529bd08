package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ServerData {
    public static int capacity;
    public int count;
    public Button currentTab;
    public static Button defaultTab;
    public static EntityList equipItems = new EntityList();
    public static int gold;
    public static boolean itemsLoaded;
    public static EntityList listItems = new EntityList();
    public static boolean listLoaded;
    public static MapUnit listSelected;
    public static short[] materialIds;
    public static EntityList materials = new EntityList();
    public int mode;
    public static String noticeText;
    public static String noticeTitle;
    public int ownerId;
    public static String ownerName;
    public int ownerType;
    public static int page;
    public static MapUnit selectedItem;
    public static byte[] settings;
    public static EntityList storageItems = new EntityList();
    public static boolean storageLoaded;
    public static boolean storageLocked;
    public int tabCount;
    public static EntityList[] tradeLists;
    public static String[] tradeTabs;
    public static boolean upgradeLoaded;
    public int close() {
        return 0;
    }
    public static ServerData getInstance() {
        return null;
    }
    public int open(World a0) {
        return 0;
    }
    public int refresh() {
        return 0;
    }
    public int refreshSelection() {
        return 0;
    }
    public int setItems(EntityList a0) {
        return 0;
    }
    public int setPage(byte a0) {
        return 0;
    }
    public int setTabs(String[] a0) {
        return 0;
    }
    public int setValue(int a0, short a1) {
        return 0;
    }
    public int updateSlot(byte a0, short a1) {
        return 0;
    }
}
