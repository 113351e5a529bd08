package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ItemTypes {
    public static Cache table = new Cache();
}
