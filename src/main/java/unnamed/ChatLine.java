package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ChatLine {
    public int side;
    public String text;
}
