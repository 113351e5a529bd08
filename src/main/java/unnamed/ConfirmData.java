package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ConfirmData {
    public ConfirmData() {
    }
    public int npcName;
}
