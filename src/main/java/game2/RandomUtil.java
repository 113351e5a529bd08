/*
 * Shared helpers: bounded random integers from one RandomSource, a lazy image cache by group id, a
 * clamped speed table, and drawing of tiled boxes, selection bars and title plates, plus dotted
 * thousands formatting.
 */
package game2;

import javax.microedition.lcdui.Image;

/** Random numbers (RandomSource), the shots' images and speeds, the panels' boxes and numbers. */
public final class RandomUtil {
    /**
     * Index 0 fills title plates, 1 draws outlines, and 2 fills boxes and selection bars.
     */
    public static int[] colors = {0x3A1A08, 0xC8963C, 0x6B3414};
    public static Image[] images = new Image[32];
    public static int maxSpriteWidth;
    public static int maxSpriteHeight;
    public static short tileOffset;
    private static RandomSource random = new RandomSource();
    private static int[] speeds = {6, 8, 10, 12, 14, 16, 18, 20};

    public static int nextInt(int n) {
        // For n of zero or less it returns 0 without drawing from the source.
        return n <= 0 ? 0 : random.nextBelow(n);
    }

    public static int between(int lo, int hi) {
        // Example: between(-3, 3) is -3 + nextInt(7). When hi < lo the count is zero or less, so
        // the result is lo.
        return lo + nextInt(hi - lo + 1);
    }

    public static int spread(int n) {
        return between(-n, n);
    }

    public static Image loadImage(int groupId) {
        // Ids outside 0 to 31 give null. The first request loads "/s/<id>.png" and caches it, and
        // a load that yields null is tried again on the next call.
        if (groupId < 0 || groupId >= images.length) {
            return null;
        }
        if (images[groupId] == null) {
            images[groupId] = EffectSprite.load("/s/" + groupId + ".png");
        }
        return images[groupId];
    }

    // flight speed of a shot of the given kind
    public static int randomInt(int color) {
        // The kind is clamped to the table's range: -2 gives 6 and 10 gives 20.
        return speeds[Math.max(0, Math.min(color, speeds.length - 1))];
    }

    // fills the box with the tile image (tileW x tileH cells), optionally outlined
    public static void drawBox(Graphics g, int x, int y, int w, int h, int tileW, int tileH, Image tile, boolean outline) {
        g.setColor(colors[2]);
        g.fillRect(x, y, w, h);
        if (tile != null) {
            for (int ty = 0; ty < h; ty += tileH) {
                for (int tx = 0; tx < w; tx += tileW) {
                    // Each cell is cut to the box edge and to the tile size. Example: w 50 with
                    // tileW 16 puts cells at 0, 16, 32 and 48, and the last is 2 pixels wide.
                    int cw = Math.min(Math.min(tileW, w - tx), tile.getWidth());
                    int ch = Math.min(Math.min(tileH, h - ty), tile.getHeight());
                    g.drawRegion(tile, 0, 0, cw, ch, 0, x + tx, y + ty, 20);
                }
            }
        }
        if (outline) {
            g.setColor(colors[1]);
            g.drawRect(x, y, w - 1, h - 1);
        }
    }

    // highlight bar of a 35 pixel list row
    public static void drawSelection(Graphics g, int x, int y, int w) {
        g.setColor(colors[2]);
        g.fillRect(x, y, w, 34);
        g.setColor(colors[1]);
        g.drawRect(x, y, w - 1, 33);
    }

    // title text centred on cx over a dark plate
    public static void drawTitle(Graphics g, int cx, int y, FontSet smallFont, String text) {
        // Width is estimated at 6 pixels per character plus 16 of padding, so "Shop" gets a
        // 40-pixel plate starting at cx - 20.
        int w = text.length() * 6 + 16;
        g.setColor(colors[0]);
        g.fillRect(cx - w / 2, y - 2, w, 16);
        g.setColor(colors[1]);
        g.drawRect(cx - w / 2, y - 2, w - 1, 15);
        smallFont.drawString(g, text, cx, y, 2, false);
    }

    // 1234567 -> "1.234.567"
    public static String formatNumber(long n) {
        String s = String.valueOf(Math.abs(n));
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            // A dot goes before each digit that leaves a multiple of three digits after it. For
            // 1234567 (7 digits) that is before i = 1 and i = 4, giving "1.234.567". The sign is
            // added back afterwards.
            if (i > 0 && (s.length() - i) % 3 == 0) {
                b.append('.');
            }
            b.append(s.charAt(i));
        }
        return n < 0 ? "-" + b : b.toString();
    }
}
