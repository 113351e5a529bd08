package unnamed;

/** The bar along the bottom of the screen under the chat's lines: the chat is made before any bar is, so it leaves none. */
public class SoftKeyBar {
    /**
     * Always 0, so no room is reserved for a bar.
     */
    public static int height() {
        return 0;
    }
}
