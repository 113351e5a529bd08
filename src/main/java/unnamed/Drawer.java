package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.lcdui.Image;

/** Random numbers (RandomSource), the object definitions the server sends (-52), the shots' images and the panels' frames. */
public final class Drawer {
    private static RandomSource random = new RandomSource();
    public static int[] borderColors = {0x3A1A08, 0xC8963C, 0x6B3414};
    public static Image[] images = new Image[32];
    public static int iconBase;
    public static int iconOffset;
    public static int maxHeight;
    public static int maxWidth;
    public static int maxSpriteHeight;
    public static int maxSpriteWidth;
    /** Image ids in [objectStart, objectEnd) are built into the client, not sent by the server. */
    public static int objectStart;
    public static int objectEnd;
    /** The version of the object definitions, as the server last sent them. */
    public static int objectSet;
    public static int spriteBase;
    /** The raw object definitions by id, as last received. */
    public static Cache objectKeys = new Cache();
    private static int[] speeds = {6, 8, 10, 12, 14, 16, 18, 20};

    /**
     * An n of zero or less gives 0 without drawing a number.
     */
    public static int randomBelow(int n) {
        return n <= 0 ? 0 : random.nextBelow(n);
    }

    /**
     * Both ends are included, so 3..5 draws one of three values; a high below low gives low.
     */
    public static int randomBetween(int low, int high) {
        return low + randomBelow(high - low + 1);
    }

    /**
     * From -n to n inclusive: 2 gives one of five values.
     */
    public static int randomSigned(int n) {
        return randomBetween(-n, n);
    }

    public static void loadObject(byte[] data, short id) {
        // The raw bytes are kept by id before parsing, so loadDefinition can rebuild from them
        // later.
        objectKeys.put("" + id, data);
        parse(data, id);
    }

    /** Builds the object definition `id` from what the server sent or the resources; an empty one when neither has it. */
    public static void loadDefinition(int id) {
        byte[] data = (byte[]) objectKeys.get(id);
        if (data == null) {
            try {
                // The resource is a u16 length followed by that many bytes of definition.
                DataInputStream in = new DataInputStream(Drawer.class.getResourceAsStream("/d/" + id));
                in.readFully(data = new byte[in.readUnsignedShort()]);
                in.close();
            } catch (Exception e) {
                // A missing resource or a short read leaves data null, and parse then builds the
                // empty definition.
                data = null;
            }
        }
        parse(data, id);
    }

    // data: s8 model, u8 sprite count {s16 sprite id}, u8 value count {s16 value}
    private static void parse(byte[] data, int id) {
        // Set before reading, so a broken record still yields a definition with no parts.
        ObjectDefinition definition = new ObjectDefinition();
        definition.sizeIndex = (short) id;
        definition.parts = new Sprite[0];
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            definition.modelIndex = in.readByte();
            Sprite[] parts = new Sprite[in.readUnsignedByte()];
            for (int i = 0; i < parts.length; i++) {
                parts[i] = new Sprite(in.readShort());
            }
            // Parts are set only after every sprite id was read; a cut record keeps the empty
            // array.
            definition.parts = parts;
            int n = in.readUnsignedByte();
            // Values beyond the definition's array are not read, and anything after them is
            // ignored.
            for (int i = 0; i < n && i < definition.values.length; i++) {
                definition.values[i] = in.readShort();
            }
        } catch (Exception e) {
        }
        // Always stored, empty or not, replacing any earlier definition of this id.
        ObjectDefinition.cache.put("" + id, definition);
    }

    /** A shot's image, from the resources. */
    public static Image loadImage(int index) {
        // There are only 32 slots; any other index gives null.
        if (index < 0 || index >= images.length) {
            return null;
        }
        if (images[index] == null) {
            try {
                // A failed load is not cached, so the next call tries again.
                images[index] = Image.createImage("/s/" + index + ".png");
            } catch (Exception e) {
                return null;
            }
        }
        return images[index];
    }

    /** The flight speed of a shot of the given kind. */
    public static int speedFor(int kind) {
        // Clamped to the table: kinds below 0 get 6 and kinds above 7 get 20.
        return speeds[Math.max(0, Math.min(kind, speeds.length - 1))];
    }

    /** Fills the box with the tile image (tileWidth x tileHeight cells), outlined if asked. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int tileWidth, int tileHeight, Image tile, boolean outline) {
        g.setColor(borderColors[2]);
        g.fillRect(x, y, w, h);
        if (tile != null) {
            for (int ty = 0; ty < h; ty += tileHeight) {
                for (int tx = 0; tx < w; tx += tileWidth) {
                    // Each cell is cut at the box's edge and at the image's own size, so a tile
                    // smaller than its cell leaves the ground colour showing.
                    int cw = Math.min(Math.min(tileWidth, w - tx), tile.getWidth());
                    int ch = Math.min(Math.min(tileHeight, h - ty), tile.getHeight());
                    // Anchor 20 is TOP | LEFT.
                    g.drawRegion(tile, 0, 0, cw, ch, 0, x + tx, y + ty, 20);
                }
            }
        }
        if (outline) {
            g.setColor(borderColors[1]);
            // w - 1 and h - 1 keep the outline inside the box.
            g.drawRect(x, y, w - 1, h - 1);
        }
    }

    /** A panel's title, centred on x over a dark plate. */
    public static void drawTitle(Graphics g, int x, int y, FontSet font, String title) {
        // Allows about 6 pixels a character plus 8 on each side; the text itself is not measured.
        int w = title.length() * 6 + 16;
        g.setColor(borderColors[0]);
        g.fillRect(x - w / 2, y - 2, w, 16);
        g.setColor(borderColors[1]);
        g.drawRect(x - w / 2, y - 2, w - 1, 15);
        font.drawString(g, title, x, y, 2, false);
    }

    /** 1234567 as "1.234.567". */
    public static String formatNumber(long n) {
        String s = String.valueOf(Math.abs(n));
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            // A dot goes before each group of three counted from the right: 1234567 gets dots
            // before indexes 1 and 4.
            if (i > 0 && (s.length() - i) % 3 == 0) {
                b.append('.');
            }
            b.append(s.charAt(i));
        }
        return n < 0 ? "-" + b : b.toString();
    }
}
