package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class RecordStore {
    public static int optionKey0;
    public static int optionKey1;
    public static int optionKey3;
    public static int primaryLevelKey;
    public static int secondaryLevelKey;
    public static void loadData() {
        
    }
    public static void loadSlots() {
        
    }
    public static int readInt(int a0) {
        return 0;
    }
    public static void saveData() {
        
    }
}
