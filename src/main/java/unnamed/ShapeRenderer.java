/*
 * Paints a square of the grade's background colour, then trails of dots that run round its edge,
 * moved each frame by App.tick. pos wraps a position into one lap of the perimeter, which is 4 *
 * size long. orbitX and orbitY turn that position into a point relative to the square's top-left
 * corner. The level picks the palette row and adds extra trails at levels 6 and 11.
 */
package unnamed;

import code.main.App;

/** The frame of dots that run round an item's icon, in its grade's colours. */
public class ShapeRenderer {

    // five colour themes: six dot colours then the background colour
    private int[][] basePalette = {
        {0xffffff, 0xe0e0e0, 0xc0c0c0, 0xa0a0a0, 0x808080, 0x606060, 0x303030},
        {0x80ff80, 0x60e060, 0x40c040, 0x30a030, 0x208020, 0x106010, 0x103010},
        {0x80c0ff, 0x60a0f0, 0x4080e0, 0x3060c0, 0x2040a0, 0x103080, 0x101840},
        {0xe080ff, 0xc060f0, 0xa040e0, 0x8030c0, 0x6020a0, 0x401080, 0x281040},
        {0xffd060, 0xf0b040, 0xe09020, 0xc07010, 0xa05008, 0x803000, 0x402000}
    };
    private int[][] altPalette = {
        {0xff8080, 0xf06060, 0xe04040, 0xc03030, 0xa02020, 0x801010, 0x401010},
        {0xffff80, 0xf0f060, 0xe0e040, 0xc0c030, 0xa0a020, 0x808010, 0x404010},
        {0x80ffff, 0x60f0f0, 0x40e0e0, 0x30c0c0, 0x20a0a0, 0x108080, 0x104040},
        {0xff80c0, 0xf060a0, 0xe04080, 0xc03060, 0xa02040, 0x801030, 0x401020},
        {0xffffff, 0xffe0a0, 0xffc060, 0xffa040, 0xff8020, 0xe06000, 0x603000}
    };
    private int[][] palette = basePalette;
    private int[] dotSizes = {5, 4, 4, 3, 3, 2};
    private int dotSpacing = 3;

    /**
     * With size 10: t 0..9 runs along the top (x = t); 10..19 down the right side (x = 10); 20..29
     * back along the bottom (x = 30 - t); 30..39 up the left side (x = 0).
     */
    private static int orbitX(int t, int size) {
        t = pos(t, size);
        if (t < size) {
            return t;
        }
        if (t < size * 2) {
            return size;
        }
        if (t < size * 3) {
            return size * 3 - t;
        }
        return 0;
    }

    private static int orbitY(int t, int size) {
        t = pos(t, size);
        if (t < size) {
            return 0;
        }
        if (t < size * 2) {
            return t - size;
        }
        if (t < size * 3) {
            return size;
        }
        return size * 4 - t;
    }

    private static int pos(int t, int size) {
        // Java's % keeps the sign, so t = -3 with size 10 stays -3 and is moved to 37.
        t %= size * 4;
        return t < 0 ? t + size * 4 : t;
    }

    public void draw(int cx, int cy, int level, int size, Graphics g, int rings) {
        if (level <= 0) {
            return;
        }
        palette = basePalette;
        // Levels above 15 reuse the rows with the other palette: level 17 becomes 2, which is row
        // 1.
        if (level > 15) {
            level -= 15;
            palette = altPalette;
        }
        int row = (level - 1) % 5;
        int half = size / 2;
        g.setColor(palette[row][6]);
        g.fillRect(cx - half - 1, cy - half - 1, size, size + 1);
        // With rings 1 at level 12, there are 1 + 1 + 1 = 3 trails.
        int count = rings + (level >= 6 ? 1 : 0) + (level >= 11 ? 1 : 0);
        for (int r = 0; r < count; r++) {
            // Trails are spaced evenly round the lap: with size 20 and 2 trails, the shifts are 0
            // and 40.
            int shift = r * size * 4 / count;
            for (int dot = 0; dot < dotSizes.length; dot++) {
                // Each smaller dot lags dotSpacing ticks behind the one before it, which forms a
                // tapering tail.
                int t = App.tick - shift - dot * dotSpacing;
                int d = dotSizes[dot];
                // Dots on the bottom edge drop 1 pixel, to match the background's extra row
                // (height size + 1).
                int nudge = orbitY(t, size) == size ? 1 : 0;
                g.setColor(palette[row][dot]);
                g.fillOval(cx - half + orbitX(t, size) - d / 2 - 1, cy - half + orbitY(t, size) - d / 2 - 1 + nudge, d, d);
            }
        }
    }
}
