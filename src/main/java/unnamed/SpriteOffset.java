package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class SpriteOffset {
    public int dx;
    public int dy;
}
