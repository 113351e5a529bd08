/*
 * Enlarges all drawing by pixelScale: every call multiplies positions and sizes before passing
 * them to the lcdui Graphics. Images are swapped for nearest-pixel enlargements, kept in a table
 * keyed by the source image when that image is immutable. Colours, anchors and fonts pass through
 * unchanged. release removes an enlargement from that table.
 */
package game2;

import java.util.Hashtable;
import javax.microedition.lcdui.Image;

/** The drawing wrapper: draws through the lcdui Graphics, every coordinate and image enlarged by {@link #scale}. */
public final class Graphics {
    public static int pixelScale = 1;
    private static Hashtable scaled = new Hashtable();
    public javax.microedition.lcdui.Graphics g;

    public Graphics(javax.microedition.lcdui.Graphics g) {
        this.g = g;
    }

    public final void setColor(int color) {
        g.setColor(color);
    }

    public final void fillRect(int x, int y, int w, int h) {
        g.fillRect(x * pixelScale, y * pixelScale, w * pixelScale, h * pixelScale);
    }

    public final void drawRect(int x, int y, int w, int h) {
        g.drawRect(x * pixelScale, y * pixelScale, w * pixelScale, h * pixelScale);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1 * pixelScale, y1 * pixelScale, x2 * pixelScale, y2 * pixelScale);
    }

    public final void fillOval(int x, int y, int w, int h) {
        // Draws a full 360-degree arc, since the lcdui Graphics has no fillOval.
        g.fillArc(x * pixelScale, y * pixelScale, w * pixelScale, h * pixelScale, 0, 360);
    }

    public final void fillArc(int x, int y, int w, int h, int start, int arc) {
        g.fillArc(x * pixelScale, y * pixelScale, w * pixelScale, h * pixelScale, start, arc);
    }

    public final void setClip(int x, int y, int w, int h) {
        g.setClip(x * pixelScale, y * pixelScale, w * pixelScale, h * pixelScale);
    }

    public final void translate(int x, int y) {
        g.translate(x * pixelScale, y * pixelScale);
    }

    public final void drawString(String text, int x, int y, int anchor) {
        // Only the position is scaled; the glyph size comes from the font, which is why FontSet
        // divides its measured widths by the scale.
        g.drawString(text, x * pixelScale, y * pixelScale, anchor);
    }

    public final void drawImage(Image image, int x, int y, int anchor) {
        if (image != null) {
            g.drawImage(scaled(image), x * pixelScale, y * pixelScale, anchor);
        }
    }

    /** Draws a part of an image; a region reaching past a (placeholder) image is cut to its bounds. */
    public final void drawRegion(Image image, int srcX, int srcY, int w, int h, int transform, int x, int y, int anchor) {
        if (image == null) {
            return;
        }
        if (srcX < 0) srcX = 0;
        if (srcY < 0) srcY = 0;
        // Clamps to the source image in unscaled pixels first: a 16x16 cut at srcY 120 on a 16x128
        // image becomes 16x8.
        w = Math.min(w, image.getWidth() - srcX);
        h = Math.min(h, image.getHeight() - srcY);
        if (w > 0 && h > 0) {
            // The source cut and the destination are both scaled, so the region taken from the
            // enlarged copy matches the requested original region.
            g.drawRegion(scaled(image), srcX * pixelScale, srcY * pixelScale, w * pixelScale, h * pixelScale, transform, x * pixelScale, y * pixelScale, anchor);
        }
    }

    public static short getImageWidth(Image image) {
        return (short) (image == null ? 0 : image.getWidth());
    }

    public static short getImageHeight(Image image) {
        return (short) (image == null ? 0 : image.getHeight());
    }

    /** Drops the enlarged copy of an image that is no longer used. */
    public static void release(Image image) {
        if (image != null) {
            scaled.remove(image);
        }
    }

    /** The image enlarged by the scale (nearest pixel); immutable images are enlarged once and kept. */
    private static Image scaled(Image image) {
        // At scale 1 images are drawn as they are, and nothing is stored.
        if (pixelScale == 1) {
            return image;
        }
        Image big = (Image) scaled.get(image);
        if (big == null) {
            int w = image.getWidth(), h = image.getHeight();
            int[] src = new int[w * h];
            image.getRGB(src, 0, w, 0, 0, w, h);
            int[] dst = new int[w * h * pixelScale * pixelScale];
            for (int y = 0; y < h * pixelScale; y++) {
                for (int x = 0; x < w * pixelScale; x++) {
                    // Each destination pixel copies the source pixel at (x / scale, y / scale). At
                    // scale 2, destination (5, 3) copies source (2, 1).
                    dst[y * w * pixelScale + x] = src[y / pixelScale * w + x / pixelScale];
                }
            }
            big = Image.createRGBImage(dst, w * pixelScale, h * pixelScale, true);
            // A mutable image can still change, so its enlargement is rebuilt on every draw
            // instead of being stored.
            if (!image.isMutable()) {
                scaled.put(image, big);
            }
        }
        return big;
    }
}
