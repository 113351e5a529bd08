package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class IconLoader {
    public static Cache effects = new Cache();
    public static Cache images = new Cache();
    public static Entry get(short a0) {
        return null;
    }
    public static Entry getEntry(short a0) {
        return null;
    }
    public static Entry load(short a0) {
        return null;
    }
    public static void load(short a0, byte[] a1) {
        
    }
    public static void reset() {
        
    }
}
