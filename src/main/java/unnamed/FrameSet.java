package unnamed;

/** The frames of a look's state (Animation.getFrameSet). */
public class FrameSet {
    /**
     * Untyped entries; each is cast by whoever reads it.
     */
    public Object[] frames;
}
