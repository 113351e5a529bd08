package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Config {
    public static boolean autoScale;
}
