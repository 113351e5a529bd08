package game4;

/** class */
public class Animation {
    public byte auraIndex;

    public Animation(byte[] a0, short a1) {
    }

    public void drawFrame(Graphics a0, int a1, int a2, int a3, int a4, Object a5) {
    }

    public void drawFrame(Graphics g, byte[] indices, int x, int y, int transform, Object image) {
    }

    public void drawFrame(Graphics g, Frame frame, int x, int y, int transform, Object image) {
    }

    public Frame frameAt(byte a0, byte a1, int a2) {
        return null;
    }

    public Frame frameOf(byte a0, int a1) {
        return null;
    }

    public Frame frameOf(int a0, int a1) {
        return null;
    }

    public byte[] getFrameIndex(byte a0, byte a1, int a2) {
        return null;
    }

    public short getFrameLength() {
        return 0;
    }

    public short getHeight() {
        return 0;
    }

    public byte[] getOffsets(byte[] a0) {
        return null;
    }

    public Animation2 getSequence(byte a0, int a1) {
        return null;
    }

    public int getWidth() {
        return 0;
    }

}
