/*
 * Draws a message box from fills alone: two overlapping fills leave its corners cut, and one-pixel
 * gold edges and an inner brown outline frame it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class BoxFrame {
    /** The frame of a message box: cut corners, a gold edge. */
    public static void drawBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x1E0E04);
        g.fillRect(x + 2, y, w - 4, h);
        g.fillRect(x, y + 2, w, h - 4);
        g.setColor(0xC8963C);
        g.fillRect(x + 2, y, w - 4, 1);
        g.fillRect(x + 2, y + h - 1, w - 4, 1);
        g.fillRect(x, y + 2, 1, h - 4);
        g.fillRect(x + w - 1, y + 2, 1, h - 4);
        g.setColor(0x6B3414);
        // drawRect covers w-4 pixels across, so this outline sits two pixels inside each edge.
        g.drawRect(x + 2, y + 2, w - 5, h - 5);
    }
}
