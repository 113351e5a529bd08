package game4;

/** class; extends Panel (`x.show(AppMain.gameScreen)` like ItemMenu, which extends Panel) */
public class Options extends Panel {
    public boolean ready;
    public static long reconnectAt;
    public static short spinnerHeight;
    public static short spinnerWidth;

    public void show(World a0) {
    }

}
