package game2;

import javax.microedition.lcdui.Image;

// an NPC's sprite model; its sheet image comes from the icon entry of spriteId
public final class Animation extends Frame {
    public short spriteId;

    public Animation(byte[] data, short spriteId) {
        // Null data becomes an empty array, so Frame is never given null.
        super(data == null ? new byte[0] : data);
        this.spriteId = spriteId;
    }

    public final void draw(Graphics g, int frame, int x, int y, int palette, Image image) {
        // The image stays set on this model after the draw.
        this.image = image;
        draw(g, frame, x, y, palette, (int[]) null);
    }
}
