/*
 * Draws a filled box with two-pixel cut corners, made of two overlapping rectangles, with a light
 * outline along the straight edges and a darker inner rectangle two pixels in.
 */
package game2;

// the box behind message dialogs
public final class MessageBoxFrame {
    public static void draw(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x1E0E04);
        g.fillRect(x + 2, y, w - 4, h);
        g.fillRect(x, y + 2, w, h - 4);
        g.setColor(0xC8963C);
        g.drawLine(x + 2, y, x + w - 3, y);
        g.drawLine(x + 2, y + h - 1, x + w - 3, y + h - 1);
        g.drawLine(x, y + 2, x, y + h - 3);
        g.drawLine(x + w - 1, y + 2, x + w - 1, y + h - 3);
        g.setColor(0x6B3414);
        g.drawRect(x + 2, y + 2, w - 5, h - 5);
    }
}
