package game4;

import javax.microedition.lcdui.Image;

/** An effect's art by id (the server's -35, kept in RMS as "eff" + id): square frames one below the other. */
public class Drawer {
    public Image image;
    public int frameWidth;
    public int frameHeight;
    public int frameCount = 1;

    /** The picture the server sent. */
    public void load(byte[] data) {
        image = Image.createImage(data, 0, data.length);
        frameWidth = image.getWidth();
        // Frames are square, as tall as the picture is wide, so a 32x96 picture gives 3 frames of
        // 32x32. There is always at least one frame.
        frameCount = Math.max(1, image.getHeight() / Math.max(1, frameWidth));
        frameHeight = image.getHeight() / frameCount;
    }

    public void draw(Graphics g, int frame, int x, int y, int transform) {
        if (image != null) {
            // A frame number past the last wraps round, so frame 4 of 3 draws frame 1.
            g.drawRegion(image, 0, frame % frameCount * frameHeight, frameWidth, frameHeight, transform, x, y, 3);
        }
    }

    /** The art of this id: the one the server sent before, else none until it comes (-35 fills it). */
    public static Drawer get(int id) {
        Drawer d = (Drawer) ItemRegistry.effectDrawers.get(id);
        if (d == null) {
            // The empty Drawer is stored at once, so RMS is read only on the first call. It draws
            // nothing until loaded.
            ItemRegistry.effectDrawers.put("" + id, d = new Drawer());
            byte[] saved = Prefs.getBytes("eff" + id);
            if (saved != null) {
                d.load(saved);
            }
        }
        return d;
    }
}
