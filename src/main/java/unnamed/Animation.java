package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.lcdui.Image;

/** A look drawn from a picture (a monster's): one frame, its foot at the point it is drawn at; or an NPC's sprite model. */
public class Animation {
    /** The shadow's image in Game.effectImages, -1 for none. */
    public byte sheet = -1;
    private Image image;
    private FrameSet frameSet = new FrameSet();
    /** The model's pieces of its sheet (x, y, w, h), frames (piece, dx, dy) and sequences. */
    private short[] pieces = new short[0];
    private byte[][] cells = new byte[0][];
    private Frame[] sequences = new Frame[0];

    public Animation() {
        // One slot, so the frame set of a picture always has a frame.
        frameSet.frames = new Object[1];
    }

    public Animation(Image image) {
        this();
        this.image = image;
    }

    /** An NPC's sprite model (-2): the pieces of its sheet {short x, short y, ubyte w, ubyte h},
     *  its frames {ubyte n, n times piece, dx, dy}, its sequences of frame numbers by state {ubyte n, n bytes}, the shadow's image.
     *  The sheet is the icon of its id (drawFrame is handed it). */
    public Animation(byte[] data, short sheet) {
        this();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // The count byte gives four shorts per piece.
            pieces = new short[in.readUnsignedByte() * 4];
            for (int i = 0; i < pieces.length; i += 4) {
                pieces[i] = in.readShort();
                pieces[i + 1] = in.readShort();
                pieces[i + 2] = (short) in.readUnsignedByte();
                pieces[i + 3] = (short) in.readUnsignedByte();
            }
            cells = new byte[in.readUnsignedByte()][];
            for (int i = 0; i < cells.length; i++) {
                // n entries of 3 bytes each: piece number, then signed dx and dy.
                in.readFully(cells[i] = new byte[in.readUnsignedByte() * 3]);
            }
            sequences = new Frame[in.readUnsignedByte()];
            for (int i = 0; i < sequences.length; i++) {
                in.readFully((sequences[i] = new Frame()).cells = new byte[in.readUnsignedByte()]);
            }
            this.sheet = in.readByte();
        } catch (Exception e) {
        }
    }

    public void draw(Graphics g, byte frame, int x, int y, int palette, int scale) {
        // Anchor 33 is bottom and horizontal centre, so the foot lands on (x, y).
        g.drawImage(image, x, y, 33);
    }

    public byte getFrameIndex(byte frame, byte state, int variant) {
        return 0;
    }

    public FrameSet getFrameSet(byte state, int variant) {
        return frameSet;
    }

    public int getWidth() {
        return Graphics.imageWidth(image);
    }

    /** The picture's height, or the model's first frame's. */
    public short getHeight() {
        return image != null ? Graphics.imageHeight(image) : extent(1);
    }

    /** Where the shadow goes from the foot. */
    public byte[] getOffsets(int frame) {
        // E.g. width 40 and height 60 give -20 and -60; both must fit in a byte.
        return new byte[] {(byte) (-getWidth() / 2), (byte) -getHeight()};
    }

    /** The model's frame at a step of the state's sequence. */
    public int cellAt(byte step, byte state, int variant) {
        Frame seq = frame(state, variant);
        if (seq == null) {
            seq = frame(0, 0);
        }
        // A negative step is taken as its size, and the sequence loops: step 7 of 3 frames gives
        // entry 1. The state-0 fallback is never null.
        return seq.cells[MathUtil.abs(step) % seq.cells.length];
    }

    /** The model's frame: each of its pieces cut from the sheet, placed from the foot (x, y); the pieces drawn. */
    public int drawFrame(Graphics g, int frame, int x, int y, int palette, Image sheet) {
        // A frame number out of range draws nothing and returns 0.
        byte[] f = frame >= 0 && frame < cells.length ? cells[frame] : new byte[0];
        for (int i = 0; i + 2 < f.length; i += 3) {
            int p = (f[i] & 0xFF) * 4;
            if (p + 3 < pieces.length) {
                // Anchor 20 is top-left: each piece's corner sits at the foot plus its offset.
                g.drawRegion(sheet, pieces[p], pieces[p + 1], pieces[p + 2], pieces[p + 3], 0, x + f[i + 1], y + f[i + 2], 20);
            }
        }
        return f.length / 3;
    }

    /** The sequence of frame numbers of a state and variant: null for a state the model has none for,
     *  a still one of frame 0 for the first state of a model without any. */
    public Frame frame(int state, int variant) {
        // Two sequences per state: 2*state for variant 0 and the next for 1; a missing variant 1
        // falls back to variant 0.
        int i = state * 2 + (variant & 1);
        if (i >= sequences.length || sequences[i] == null || sequences[i].cells.length == 0) {
            i = state * 2;
        }
        if (i < sequences.length && sequences[i] != null && sequences[i].cells.length > 0) {
            return sequences[i];
        }
        if (state != 0) {
            return null;
        }
        // A new still sequence each call, showing frame 0.
        Frame still = new Frame();
        still.cells = new byte[1];
        return still;
    }

    /** The model's width. */
    public short getTotalHits() {
        return extent(0);
    }

    /** The model's first frame's size along an axis (0 across, 1 down). */
    private short extent(int axis) {
        // lo and hi start at 0, so the foot always lies within the extent. E.g. pieces at dx -10
        // width 20 and dx 5 width 30 give -10 to 35, so 45.
        int lo = 0;
        int hi = 0;
        byte[] f = cells.length > 0 ? cells[0] : new byte[0];
        for (int i = 0; i + 2 < f.length; i += 3) {
            int p = (f[i] & 0xFF) * 4;
            if (p + 3 < pieces.length) {
                lo = Math.min(lo, f[i + 1 + axis]);
                hi = Math.max(hi, f[i + 1 + axis] + pieces[p + 2 + axis]);
            }
        }
        return (short) (hi - lo);
    }
}
