package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Profile {
    public Part[] frames;
}
