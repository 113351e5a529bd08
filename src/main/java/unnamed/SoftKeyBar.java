package unnamed;

/** The bar of the soft keys along the bottom of the screen. */
public class SoftKeyBar {
    public static int height() {
        return Button.buttonHeight;
    }
}
