package unnamed;

import java.util.Hashtable;
import javax.microedition.lcdui.Image;

/** The game's drawing wrapper: draws through the lcdui Graphics, every coordinate and image enlarged by {@link #scale}. */
public class Graphics {
    /**
     * Callers pass game units; the device gets each coordinate and size times scale.
     */
    public static int scale = 1;
    private static Hashtable scaled = new Hashtable();
    public javax.microedition.lcdui.Graphics g;

    public Graphics(javax.microedition.lcdui.Graphics g) {
        this.g = g;
    }

    public void setColor(int color) {
        // Colours are never scaled.
        g.setColor(color);
    }

    public void fillRect(int x, int y, int w, int h) {
        g.fillRect(x * scale, y * scale, w * scale, h * scale);
    }

    public void fillOval(int x, int y, int w, int h) {
        // A full 0 to 360 arc fills the whole oval.
        g.fillArc(x * scale, y * scale, w * scale, h * scale, 0, 360);
    }

    public void drawRect(int x, int y, int w, int h) {
        g.drawRect(x * scale, y * scale, w * scale, h * scale);
    }

    public void setClip(int x, int y, int w, int h) {
        g.setClip(x * scale, y * scale, w * scale, h * scale);
    }

    public void translate(int x, int y) {
        g.translate(x * scale, y * scale);
    }

    public void drawString(String text, int x, int y, int anchor) {
        // Only the position scales; the text keeps the font's own size, which is why FontSet
        // divides widths by scale.
        g.drawString(text, x * scale, y * scale, anchor);
    }

    public void drawImage(Image image, int x, int y, int anchor) {
        if (image != null) {
            g.drawImage(scaled(image), x * scale, y * scale, anchor);
        }
    }

    /** Draws a part of an image; a region reaching past a (placeholder) image is cut to its bounds. */
    public void drawRegion(Image image, int srcX, int srcY, int w, int h, int transform, int x, int y, int anchor) {
        if (image == null) {
            return;
        }
        if (srcX < 0) srcX = 0;
        if (srcY < 0) srcY = 0;
        // The region is cut to the image, so one reaching past a smaller placeholder draws only
        // what exists, and nothing when empty.
        w = Math.min(w, image.getWidth() - srcX);
        h = Math.min(h, image.getHeight() - srcY);
        if (w > 0 && h > 0) {
            g.drawRegion(scaled(image), srcX * scale, srcY * scale, w * scale, h * scale, transform, x * scale, y * scale, anchor);
        }
    }

    public static short imageWidth(Image image) {
        return (short) (image == null ? 0 : image.getWidth());
    }

    public static short imageHeight(Image image) {
        return (short) (image == null ? 0 : image.getHeight());
    }

    /** Drops the enlarged copy of an image that is no longer used. */
    public static void release(Image image) {
        if (image != null) {
            // The table is keyed by the original image; unless released, its enlarged copy stays
            // in the table.
            scaled.remove(image);
        }
    }

    /** The image enlarged by the scale (nearest pixel); immutable images are enlarged once and kept. */
    private static Image scaled(Image image) {
        // At scale 1 the image is used as is, with no copy and no table entry.
        if (scale == 1) {
            return image;
        }
        Image big = (Image) scaled.get(image);
        if (big == null) {
            int w = image.getWidth(), h = image.getHeight();
            int[] src = new int[w * h];
            image.getRGB(src, 0, w, 0, 0, w, h);
            // Example: a 16x16 image at scale 2 becomes a 32x32 copy of 1024 pixels, each source
            // pixel filling a 2x2 block.
            int[] dst = new int[w * h * scale * scale];
            for (int y = 0; y < h * scale; y++) {
                for (int x = 0; x < w * scale; x++) {
                    dst[y * w * scale + x] = src[y / scale * w + x / scale];
                }
            }
            // true keeps the alpha, so transparent pixels stay transparent.
            big = Image.createRGBImage(dst, w * scale, h * scale, true);
            // Mutable images can change, so their copy is rebuilt on every draw rather than kept.
            if (!image.isMutable()) {
                scaled.put(image, big);
            }
        }
        return big;
    }
}
