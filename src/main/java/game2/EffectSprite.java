/*
 * A vertical strip of square animation frames held in one image. use derives the frame size and
 * count from the image's shape, and draw cuts out a frame number taken modulo that count. get
 * keeps one sheet per id, built from the resources or else from bytes stored earlier.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class EffectSprite {
    public Image image;
    public int getSpriteHeight;
    public int frameHeight;
    public int frameCount = 1;

    public EffectSprite(Image image) {
        use(image);
    }

    // frames are square cells stacked vertically
    public final void use(Image img) {
        // The getSpriteHeight field actually holds the frame width, which is the image's width.
        image = img;
        if (img != null) {
            getSpriteHeight = img.getWidth();
            // A 16x64 image gives four 16x16 frames. The max(1, ...) guards keep a zero-width or
            // short image at one frame; a 16x8 image is one frame 8 high.
            frameCount = Math.max(1, img.getHeight() / Math.max(1, getSpriteHeight));
            frameHeight = img.getHeight() / frameCount;
        }
    }

    public final void load(byte[] data) {
        use(Image.createImage(data, 0, data.length));
    }

    public final void draw(Graphics g, int frame, int x, int y, int transform) {
        if (image != null) {
            // Anchor 3 (HCENTER | VCENTER) centres the frame on (x, y).
            g.drawRegion(image, 0, (frame % frameCount) * frameHeight, getSpriteHeight, frameHeight, transform, x, y, 3);
        }
    }

    public static Image load(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    public static EffectSprite get(int id) {
        String key = "" + id;
        EffectSprite s = (EffectSprite) IconLoader.effects.get(key);
        if (s == null) {
            IconLoader.effects.put(key, s = new EffectSprite(load("/eff/" + id + ".png")));
            byte[] saved = s.image == null ? Storage.loadBytes("eff" + id) : null; // art the server sent before (-35)
            if (saved != null) {
                s.load(saved);
            }
        }
        return s;
    }
}
