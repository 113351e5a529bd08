package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class AngleTable {
    public static int[][] frameSizes;
}
