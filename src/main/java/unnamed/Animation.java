package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Animation {
    public Animation() {
    }
    public Animation(byte[] a0, short a1) {
    }
    public byte sheet;
    public int cellAt(byte a0, byte a1, int a2) {
        return 0;
    }
    public void draw(Canvas2 a0, byte a1, int a2, int a3, int a4, int a5) {
        
    }
    public int drawFrame(Canvas2 a0, int a1, int a2, int a3, int a4, Image a5) {
        return 0;
    }
    public Frame frame(byte a0, int a1) {
        return null;
    }
    public Frame frame(int a0, int a1) {
        return null;
    }
    public byte getFrameIndex(byte a0, byte a1, int a2) {
        return 0;
    }
    public FrameSet getFrameSet(byte a0, int a1) {
        return null;
    }
    public short getHeight() {
        return 0;
    }
    public byte[] getOffsets(int a0) {
        return null;
    }
    public short getTotalHits() {
        return 0;
    }
    public int getWidth() {
        return 0;
    }
}
