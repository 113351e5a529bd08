package game4;

/** class */
public class Layout {
    public static int footerHeight() {
        return 0;
    }

}
