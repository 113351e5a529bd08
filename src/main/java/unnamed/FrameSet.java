package unnamed;

/** A monster's frames as the server sends them (-32): the parts of each frame and their offsets. */
public class FrameSet {
    public byte[][] offsets;
    public byte[][] parts;
    public Object[] frames;
}
