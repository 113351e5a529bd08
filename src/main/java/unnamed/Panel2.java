package unnamed;

import javax.microedition.lcdui.Image;

public class Panel2 {
    /** The frame of a message box. */
    public static void drawBox(Canvas2 g, int x, int y, int w, int h) {
        Panel.drawFrame(g, x, y, w, h);
    }
}
