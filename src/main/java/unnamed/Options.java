package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Options {
    public Options() {
    }
    public static Image[] bannerFrames;
    public static int[] bannerOrder;
    public static Image[] bodyFrames;
    public static int[] bodyOrder;
    public boolean done;
    public static Image[] footFrames;
    public static int[] footOrder;
    public static Image[] iconFrames;
    public static int[] iconOrder;
    public static short spinnerHeight;
    public static short spinnerWidth;
    public static Image[] trimFrames;
    public static int[] trimOrder;
    public static long waitUntil;
    public void open(World a0) {
        
    }
}
