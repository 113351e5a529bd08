package game4;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.lcdui.Image;

/** Random numbers (RandomSource), the part-sprite definitions the server sends (-52) and a few drawing helpers. */
public class Random2 {
    private static RandomSource random = new RandomSource();
    public static int[] borderColors = {0x3A1A08, 0xC8963C, 0x6B3414};
    public static int frameEnd;
    public static int frameStart;
    public static int iconBase;
    public static int idOffset;
    public static int itemIdOffset;
    public static int maxHeight;
    public static int maxWidth;
    public static Cache skinCache = new Cache();
    public static int skinVersion;
    public static int spriteOffset;
    public static Image[] sprites;

    /**
     * A zero or negative bound gives 0 instead of reaching the generator.
     */
    public static int nextInt(short n) {
        return n <= 0 ? 0 : random.nextInt(n);
    }

    /** A number from lo to hi, both included. */
    public static int between(int lo, int hi) {
        // The span is cast to short, so spans over 32767 wrap. between(3, 5) draws nextInt(3), 0
        // to 2, giving 3 to 5; lo above hi gives lo.
        return lo + nextInt((short) (hi - lo + 1));
    }

    public static byte range(int lo, int hi) {
        // Results outside -128 to 127 wrap in the byte cast.
        return (byte) between(lo, hi);
    }

    /** A number from -n to n. */
    public static int jitter(int n) {
        return between(-n, n);
    }

    public static int offset(int n) {
        return jitter(n);
    }

    /** 12345 -> "12.345": the gold, the gems and an item's power, a dot between thousands. */
    public static String formatNumber(long n) {
        String s = String.valueOf(Math.abs(n));
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            // A dot goes before every group of three counted from the right: "12345" gets one at i
            // = 2, giving "12.345".
            if (i > 0 && (s.length() - i) % 3 == 0) {
                b.append('.');
            }
            b.append(s.charAt(i));
        }
        return n < 0 ? "-" + b : b.toString();
    }

    /** A definition as the server sends it (-52): kept by its id and read into Definition.cache. */
    public static void loadSkin(byte[] data, short id) {
        // Kept under the string of the id before parsing, so a later load can find it.
        skinCache.put("" + id, data);
        parse(data, id);
    }

    /** Builds Definition id from what the server sent or the resources; an empty definition when neither has it. */
    public static void load(int id) {
        byte[] data = (byte[]) skinCache.get(id);
        if (data == null) {
            try {
                // A resource /d/<id> holds an unsigned 16-bit length, then that many bytes. A
                // missing resource fails the read, and data becomes null.
                DataInputStream in = new DataInputStream(Random2.class.getResourceAsStream("/d/" + id));
                in.readFully(data = new byte[in.readUnsignedShort()]);
                in.close();
            } catch (Exception e) {
                data = null;
            }
        }
        // Also runs on null data, so an empty Definition is still cached.
        parse(data, id);
    }

    // data: s8 variant, u8 sheet count {s16 sheet id}, u8 value count {s16 value}
    private static void parse(byte[] data, int id) {
        Definition def = new Definition();
        def.id = (short) id;
        def.sprites = new AnimSprite[0];
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            def.variant = in.readByte();
            // sprites is set only after every sheet id has been read, so a list cut short leaves
            // the empty array.
            AnimSprite[] sheets = new AnimSprite[in.readUnsignedByte()];
            for (int i = 0; i < sheets.length; i++) {
                sheets[i] = new AnimSprite(in.readShort());
            }
            def.sprites = sheets;
            int n = in.readUnsignedByte();
            // Values beyond def.values' length are not read; nothing follows them.
            for (int i = 0; i < n && i < def.values.length; i++) {
                def.values[i] = in.readShort();
            }
        } catch (Exception e) {
        }
        // Stored even when reading failed part way, with whatever was read.
        Definition.cache.put("" + id, def);
    }

    /** The picture of an arrow or bolt, loaded once (a blank placeholder: the game's art is missing). */
    public static Image loadSprite(int index) {
        if (sprites == null) {
            // Sized by AngleTable.frameSizes[0], so index must be below that length.
            sprites = new Image[AngleTable.frameSizes[0].length];
        }
        if (sprites[index] == null) {
            sprites[index] = Assets.getImage(index);
        }
        return sprites[index];
    }

    /** A panel's ground, tiled with its art (cornerW x cornerH cells), outlined if asked. */
    public static void drawFrame(Graphics g, int x, int y, int w, int h, int cornerW, int cornerH, Image corner, boolean outline) {
        g.setColor(borderColors[2]);
        g.fillRect(x, y, w, h);
        // A null corner leaves only the plain fill.
        for (int ty = 0; corner != null && ty < h; ty += cornerH) {
            for (int tx = 0; tx < w; tx += cornerW) {
                // Tiles at the right and bottom edges, and tiles larger than the image, are cut to
                // fit.
                g.drawRegion(corner, 0, 0, Math.min(Math.min(cornerW, w - tx), Graphics.getWidth(corner)), Math.min(Math.min(cornerH, h - ty), Graphics.getHeight(corner)), 0, x + tx, y + ty, 20);
            }
        }
        if (outline) {
            g.setColor(borderColors[1]);
            g.drawRect(x, y, w - 1, h - 1);
        }
    }

    /** The bar of a selected 35 pixel row, outlined. */
    public static void drawHighlight(Graphics g, int x, int y, int w) {
        g.setColor(borderColors[2]);
        // Fill and outline both cover 34 pixels (drawRect draws h + 1), leaving the row's last
        // pixel free.
        g.fillRect(x, y, w, 34);
        g.setColor(borderColors[1]);
        g.drawRect(x, y, w - 1, 33);
    }

    /** A title centred on x over a dark plate. */
    public static void drawTitle(Graphics g, int x, int y, FontSet font, String text) {
        // About 6 pixels a character plus 8 on each side: "Shop" gives 40.
        int w = text.length() * 6 + 16;
        g.setColor(borderColors[0]);
        g.fillRect(x - w / 2, y - 2, w, 16);
        g.setColor(borderColors[1]);
        g.drawRect(x - w / 2, y - 2, w - 1, 15);
        font.drawString(g, text, x, y, 2, false);
    }
}
