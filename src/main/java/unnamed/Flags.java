package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Flags {
    public static Cache firstLayer;
    public static int mapHeight;
    public static int mapId;
    public static int mapWidth;
    public static boolean peaceMode;
    public static boolean pvp;
    public static Cache secondLayer;
    public static Cache thirdLayer;
    public static byte weather;
    public static void addNpc(short a0, short a1, byte a2, byte a3) {
        
    }
    public static void load(short a0, byte[] a1) {
        
    }
    public static void reset() {
        
    }
}
