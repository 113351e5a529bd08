package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Stats {
    public static int loaded;
    public static int[] spriteAliases;
    public static int total;
}
