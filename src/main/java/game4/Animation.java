package game4;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.lcdui.Image;

/*
 * A sprite: pieces (x, y, w, h) of the sheet, frames made of (piece, dx, dy) triples, and sequences of
 * frame numbers per state and variant. Data: u8 pieces {s16 x, s16 y, u8 w, u8 h}, u8 frames {u8 n, n*3 bytes},
 * u8 sequences {u8 n, n bytes}, s8 aura image index.
 */
public class Animation {
    public byte auraIndex = -1;
    private short[] pieces = new short[0];
    private byte[][] frames = new byte[0][];
    private byte[][] sequences = new byte[0][];

    public Animation(byte[] data, short id) {
        // If the data is short or broken, reading stops. What was read stays, frames or sequences
        // not yet read stay null, and auraIndex stays -1.
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // Four shorts per piece: x, y, w, h, with w and h read unsigned.
            pieces = new short[in.readUnsignedByte() * 4];
            for (int i = 0; i < pieces.length; i += 4) {
                pieces[i] = in.readShort();
                pieces[i + 1] = in.readShort();
                pieces[i + 2] = (short) in.readUnsignedByte();
                pieces[i + 3] = (short) in.readUnsignedByte();
            }
            frames = new byte[in.readUnsignedByte()][];
            for (int i = 0; i < frames.length; i++) {
                // A frame's count byte counts triples, so n pieces take n*3 bytes.
                in.readFully(frames[i] = new byte[in.readUnsignedByte() * 3]);
            }
            sequences = new byte[in.readUnsignedByte()][];
            for (int i = 0; i < sequences.length; i++) {
                in.readFully(sequences[i] = new byte[in.readUnsignedByte()]);
            }
            auraIndex = in.readByte();
        } catch (Exception e) {
        }
    }

    /** The frame numbers of a state, in the variant (facing) where it has its own. */
    private byte[] sequence(int state, int variant) {
        // Each state has two sequences: an even one for variant bit 0 and an odd one for bit 1
        // (state 3, variant 1 gives 7). If that one is empty, the even one is used, then sequence
        // 0, then a one-frame sequence of frame 0.
        int i = state * 2 + (variant & 1);
        if (i >= sequences.length || sequences[i] == null || sequences[i].length == 0) {
            i = state * 2;
        }
        if (i < sequences.length && sequences[i] != null && sequences[i].length > 0) {
            return sequences[i];
        }
        // Never returns an empty sequence, so frameAt's modulo cannot divide by zero.
        return sequences.length > 0 && sequences[0] != null && sequences[0].length > 0 ? sequences[0] : new byte[1];
    }

    public FrameSet getSequence(byte state, int variant) {
        FrameSet s = new FrameSet();
        s.frames = new byte[sequence(state, variant).length][];
        return s;
    }

    /** The pieces of frame {@code index} of a state's sequence. */
    public byte[] getFrameIndex(byte index, byte state, int variant) {
        int f = frameAt(index, state, variant);
        // Frame numbers are signed bytes, so numbers over 127 come out negative and, like any
        // out-of-range number, give an empty frame that draws nothing.
        return f >= 0 && f < frames.length ? frames[f] : new byte[0];
    }

    public byte[] getOffsets(byte[] frame) {
        // The offsets are those of the frame's first piece. A frame without a full triple gives
        // (0, 0).
        return frame.length < 3 ? new byte[2] : new byte[] {frame[1], frame[2]};
    }

    public short getWidth() {
        return extent(0);
    }

    public short getHeight() {
        return extent(1);
    }

    private short extent(int axis) {
        if (frames.length == 0) {
            return 0;
        }
        int lo = 0;
        int hi = 0;
        byte[] f = frames[0];
        for (int i = 0; i + 2 < f.length; i += 3) {
            // Piece numbers are read unsigned; a number beyond the piece table is skipped.
            int p = (f[i] & 0xFF) * 4;
            if (p + 3 < pieces.length) {
                // Only frame 0 is measured, and lo and hi start at 0, so the extent always covers
                // the origin. Offsets -5 and 10 with width 20 give 30 - (-5) = 35.
                lo = Math.min(lo, f[i + 1 + axis]);
                hi = Math.max(hi, f[i + 1 + axis] + pieces[p + 2 + axis]);
            }
        }
        return (short) (hi - lo);
    }

    public void drawFrame(Graphics g, int frame, int x, int y, int transform, Object image) {
        if (frame >= 0 && frame < frames.length) {
            drawFrame(g, frames[frame], x, y, transform, image);
        }
    }

    /** Draws a frame's pieces of the sheet, each at its offset from (x, y). */
    public void drawFrame(Graphics g, byte[] frame, int x, int y, int transform, Object image) {
        if (image == null) {
            return;
        }
        for (int i = 0; i + 2 < frame.length; i += 3) {
            int p = (frame[i] & 0xFF) * 4;
            if (p + 3 < pieces.length) {
                g.drawRegion((Image) image, pieces[p], pieces[p + 1], pieces[p + 2], pieces[p + 3], 0, x + frame[i + 1], y + frame[i + 2], 20);
            }
        }
    }

    /** The number of frame {@code index} of a state's sequence. */
    public int frameAt(byte index, byte state, int variant) {
        byte[] seq = sequence(state, variant);
        // The index wraps around the sequence, and its sign is dropped: -3 in a 5-frame sequence
        // picks entry 3.
        return seq[Math.abs(index) % seq.length];
    }

    /** A state's sequence of frame numbers. */
    public Frame frameOf(int state, int variant) {
        Frame f = new Frame();
        f.sprites = sequence(state, variant);
        return f;
    }

    public short getFrameLength() {
        return (short) frames.length;
    }
}
