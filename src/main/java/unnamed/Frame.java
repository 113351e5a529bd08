package unnamed;

/** One sequence of a sprite model (Animation): the numbers of its frames. */
public class Frame {
    /**
     * In step order; each frame number is held as a signed byte.
     */
    public byte[] cells;
}
