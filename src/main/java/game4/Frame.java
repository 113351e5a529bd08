package game4;

/** A sequence of an animation: the numbers of the frames it shows in turn. */
public class Frame {
    /**
     * Frame numbers, one per byte, shown in array order.
     */
    public byte[] sprites;
}
