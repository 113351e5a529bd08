package unnamed;

/** One frame of an animation: its cells. */
public class Frame {
    public Object[] cells;
}
