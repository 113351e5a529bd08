package game4;

/** What a button or a list hands its events to, and what draws a list's rows. */
public interface Callback {
    /**
     * The action and data are the ones the Button was built with.
     */
    void onEvent(int action, Object data);

    void drawEntry(Graphics g, int x, int y, int width, Object data);
}
