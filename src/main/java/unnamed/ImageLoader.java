package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ImageLoader {
    public ImageLoader() {
    }
    public boolean finished;
    public void open(World a0) {
        
    }
}
