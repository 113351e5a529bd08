package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Entry {
    public Entry() {
    }
    public long expireTime;
    public Image image;
    public boolean loading;
    public int size() {
        return 0;
    }
}
