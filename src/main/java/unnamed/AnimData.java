package unnamed;

/** A skill's animation: its frames, and the same frames mirrored. */
public class AnimData {
    public byte[][] flippedFrames;
    public byte[][] frames;
}
