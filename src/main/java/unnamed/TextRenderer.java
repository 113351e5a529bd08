package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class TextRenderer {
    public static FontSet captionFont = FontSet.titleFont;
}
