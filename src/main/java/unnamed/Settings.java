package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Settings {
    public static boolean largeText;
    public boolean[] options;
    public int primaryLevel;
    public int secondaryLevel;
    public boolean[] flags;
}
