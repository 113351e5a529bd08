package unnamed;

import javax.microedition.lcdui.Image;

/** A panel's frame, its border colours and a selected row's bar. */
public class Drawing {
    public static int[] borderColors = {Panel.colors[2], Panel.colors[3], Panel.colors[4]};
    public static int itemIdBase;

    /** The frame of a panel (its art is the panels' placeholder frame). */
    public static void drawFrame(Canvas2 g, int x, int y, int w, int h, int cornerW, int cornerH, Image art, boolean flat) {
        Panel.drawFrame(g, x, y, w, h);
    }

    public static void drawSelection(Canvas2 g, int x, int y, int w) {
        g.setColor(Panel.colors[3]);
        g.fillRect(x, y, w, 33);
    }
}
