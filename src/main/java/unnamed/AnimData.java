package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class AnimData {
    public byte[][] flippedFrames;
    public byte[][] frames;
}
