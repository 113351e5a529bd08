package unnamed;

import javax.microedition.lcdui.Image;

/** A panel's frame, its border colours and a selected row's bar. */
public class Drawing {
    /**
     * The same array as Drawer's, so a change to either shows in both.
     */
    public static int[] borderColors = Drawer.borderColors;
    public static int itemIdBase;

    /** The ground of a panel, tiled with its art (Drawer.drawPanel). */
    public static void drawFrame(Graphics g, int x, int y, int w, int h, int cornerW, int cornerH, Image art, boolean flat) {
        Drawer.drawPanel(g, x, y, w, h, cornerW, cornerH, art, flat);
    }

    /** The bar of a selected 35 pixel row, outlined. */
    public static void drawSelection(Graphics g, int x, int y, int w) {
        g.setColor(borderColors[2]);
        // The 34 pixel bar and its outline leave the row's 35th pixel as a gap.
        g.fillRect(x, y, w, 34);
        g.setColor(borderColors[1]);
        g.drawRect(x, y, w - 1, 33);
    }
}
