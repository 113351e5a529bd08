package game4;

/** A picture of the image cache with its state: still loading, and when it expires unused. */
public class Entry extends Icon {
    /**
     * When the entry counts as expired if it stays unused.
     */
    public long expireAt;
    /**
     * True while the picture is still loading, before it can be drawn.
     */
    public boolean loading;

}
