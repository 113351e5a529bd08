/*
 * Parses a sprite's binary layout once and then answers lookups. getFrame picks a sequence for a
 * state and variant, getFrameIndex picks a frame number from it, and draw blits that frame's
 * pieces from image, which must be set before anything is drawn. Recolouring goes through tint,
 * which keeps one recoloured copy per palette number. Malformed data stops parsing where it fails,
 * and the arrays assigned up to that point stay as they are.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import javax.microedition.lcdui.Image;

/*
 * Sprite model: pieces (x, y, w, h) of the sheet, frames made of (piece, dx, dy) triples, and
 * sequences of frame numbers per state and variant. A sequence is itself a Frame whose parts
 * are its frame numbers. Data: u8 pieces {s16 x, s16 y, u8 w, u8 h}, u8 frames {u8 n, n*3 bytes},
 * u8 sequences {u8 n, n bytes}, s8 shadow image index.
 */
public class Frame {
    public byte partIndex = -1;
    public byte[] parts;
    public Image image;
    private short[] pieces = new short[0];
    private byte[][] frames = new byte[0][];
    private Frame[] sequences = new Frame[0];
    private Hashtable tinted;

    public Frame() {
    }

    public Frame(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // Four shorts per piece (x, y, width, height), so piece p starts at pieces[p * 4].
            pieces = new short[in.readUnsignedByte() * 4];
            for (int i = 0; i < pieces.length; i += 4) {
                pieces[i] = in.readShort();
                pieces[i + 1] = in.readShort();
                pieces[i + 2] = (short) in.readUnsignedByte();
                pieces[i + 3] = (short) in.readUnsignedByte();
            }
            frames = new byte[in.readUnsignedByte()][];
            for (int i = 0; i < frames.length; i++) {
                in.readFully(frames[i] = new byte[in.readUnsignedByte() * 3]);
            }
            sequences = new Frame[in.readUnsignedByte()];
            for (int i = 0; i < sequences.length; i++) {
                in.readFully((sequences[i] = new Frame()).parts = new byte[in.readUnsignedByte()]);
            }
            partIndex = in.readByte();
        } catch (Exception e) {
        }
    }

    public final Frame getFrame(int state, int variant) {
        // Sequences come in pairs per state: the even slot for variant 0, the odd slot for variant
        // 1. A missing or empty slot falls back to the even one, then to sequence 0, then to a
        // one-step sequence holding frame 0. For example, state 2 with variant 1 tries index 5,
        // then 4.
        int i = state * 2 + (variant & 1);
        if (i >= sequences.length || sequences[i] == null || sequences[i].parts.length == 0) {
            i = state * 2;
        }
        if (i < sequences.length && sequences[i] != null && sequences[i].parts.length > 0) {
            return sequences[i];
        }
        if (sequences.length > 0 && sequences[0].parts.length > 0) {
            return sequences[0];
        }
        Frame f = new Frame();
        f.parts = new byte[1];
        return f;
    }

    public final int getFrameIndex(int groupId, int state, int variant) {
        byte[] seq = getFrame(state, variant).parts;
        // The group id, made non-negative, picks a step modulo the length: id 7 on a 3-step
        // sequence gives step 1. getFrame never returns an empty sequence, so this never divides
        // by zero.
        return seq[Math.abs(groupId) % seq.length];
    }

    public final byte[] getPartOffset(int frame) {
        byte[] f = frame >= 0 && frame < frames.length ? frames[frame] : null;
        // Returns the first piece's (dx, dy), or (0, 0) when the frame is absent or has no piece.
        return f == null || f.length < 3 ? new byte[2] : new byte[]{f[1], f[2]};
    }

    public final short getWidth() {
        return extent(0);
    }

    public final short getHeight() {
        return extent(1);
    }

    /**
     * Measures frame 0 only, along x (axis 0) or y (axis 1), from the smallest offset (capped at
     * 0) to the farthest piece edge. Pieces at dx -4 width 10 and dx 8 width 6 give 14 - (-4) =
     * 18.
     */
    private short extent(int axis) {
        if (frames.length == 0) {
            return 0;
        }
        int lo = 0;
        int hi = 0;
        byte[] f = frames[0];
        for (int i = 0; i + 2 < f.length; i += 3) {
            int p = (f[i] & 0xFF) * 4;
            if (p + 3 < pieces.length) {
                lo = Math.min(lo, f[i + 1 + axis]);
                hi = Math.max(hi, f[i + 1 + axis] + pieces[p + 2 + axis]);
            }
        }
        return (short) (hi - lo);
    }

    // colors: [k, k source colors, then k replacement colors per palette 1, 2, ...]
    private Image tint(int palette, int[] colors) {
        if (palette <= 0 || colors == null || colors.length == 0 || image == null) {
            return image;
        }
        int k = colors[0];
        // The table needs the k source colours plus k replacements for each palette up to this
        // one. With k = 2, palette 1 needs 1 + 2 * 2 = 5 entries; a shorter table returns the
        // untinted image.
        if (1 + (palette + 1) * k > colors.length) {
            return image;
        }
        // The cache is keyed by palette number only, so a later call with a different colour table
        // for the same palette gets the first copy.
        if (tinted == null) {
            tinted = new Hashtable();
        }
        Integer key = new Integer(palette);
        Image img = (Image) tinted.get(key);
        if (img == null) {
            int w = image.getWidth();
            int h = image.getHeight();
            int[] px = new int[w * h];
            image.getRGB(px, 0, w, 0, 0, w, h);
            for (int i = 0; i < px.length; i++) {
                for (int j = 0; j < k; j++) {
                    // Only visible pixels whose RGB matches a source colour are replaced, becoming
                    // the matching replacement at full opacity; the first match wins.
                    if ((px[i] & 0xFFFFFF) == colors[1 + j] && (px[i] >>> 24) != 0) {
                        px[i] = 0xFF000000 | colors[1 + palette * k + j];
                        break;
                    }
                }
            }
            tinted.put(key, img = Image.createRGBImage(px, w, h, true));
        }
        return img;
    }

    public final void draw(Graphics g, int frame, int x, int y, int palette, int[] colors) {
        Image img = tint(palette, colors);
        if (img == null || frame < 0 || frame >= frames.length) {
            return;
        }
        byte[] f = frames[frame];
        for (int i = 0; i + 2 < f.length; i += 3) {
            int p = (f[i] & 0xFF) * 4;
            if (p + 3 < pieces.length) {
                // Anchor 20 is TOP | LEFT, so each piece's top-left corner lands at (x + dx, y +
                // dy).
                g.drawRegion(img, pieces[p], pieces[p + 1], pieces[p + 2], pieces[p + 3], 0, x + f[i + 1], y + f[i + 2], 20);
            }
        }
    }
}
