package unnamed;

import javax.microedition.lcdui.Image;

/** A look drawn from a picture: one frame, its foot at the point it is drawn at. */
public class Animation {
    /** The shadow's image in Game.effectImages, -1 for none. */
    public byte sheet = -1;
    private Image image;
    private FrameSet frameSet = new FrameSet();

    public Animation() {
        frameSet.frames = new Object[1];
    }

    public Animation(Image image) {
        this();
        this.image = image;
    }

    /** A look from the server's data: a picture when the data is one. */
    public Animation(byte[] data, short sheet) {
        this();
        try {
            image = Image.createImage(data, 0, data.length);
        } catch (Exception e) {
        }
    }

    public void draw(Canvas2 g, byte frame, int x, int y, int palette, int scale) {
        g.drawImage(image, x, y, 33);
    }

    public byte getFrameIndex(byte frame, byte state, int variant) {
        return 0;
    }

    public FrameSet getFrameSet(byte state, int variant) {
        return frameSet;
    }

    public int getWidth() {
        return Canvas2.imageWidth(image);
    }

    public short getHeight() {
        return Canvas2.imageHeight(image);
    }

    /** Where the shadow goes from the foot. */
    public byte[] getOffsets(int frame) {
        return new byte[] {(byte) (-getWidth() / 2), (byte) -getHeight()};
    }
    public int cellAt(byte a0, byte a1, int a2) {
        return 0;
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
    public short getTotalHits() {
        return 0;
    }
}
