package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class FrameSet {
    public FrameSet() {
    }
    public byte[][] offsets;
    public byte[][] parts;
    public Object[] frames;
}
