package game4;

import game4.code.main.AppMain;

/** The loading screen over the map while a map comes from the server; it closes once the map is ready. */
public class LoadingPanel extends Panel {
    public boolean ready;
    /** When the client may connect again (a Clock time), set by the server's wait. */
    public static long reconnectAt;
    // frame size of the loading spinner image (Globals.loadingImage, 12 frames one below the other)
    public static short spinnerWidth = 16;
    public static short spinnerHeight = 16;

    public void update() {
        // ready is set from outside; the panel closes on the next update.
        if (ready) {
            close();
        }
    }

    public void draw(Graphics g) {
        int cx = AppMain.centerX, cy = AppMain.centerY;
        g.setColor(0);
        g.fillRect(0, 0, AppMain.screenWidth, AppMain.screenHeight);
        if (Globals.loadingImage != null) {
            // The frame is the tick modulo 12, each spinnerHeight pixels below the last: tick 25
            // draws frame 1 from y 16.
            g.drawRegion(Globals.loadingImage, 0, AppMain.tick % 12 * spinnerHeight, spinnerWidth, spinnerHeight, 0, cx, cy, 3);
        } else {
            g.setColor(0xC8963C);
            // Without the image a quarter arc turns 30 degrees a tick; its falling start angle
            // turns it clockwise.
            g.fillArc(cx - 8, cy - 8, 16, 16, -AppMain.tick * 30 % 360, 90);
        }
        FontSet.normal.drawString(g, Strings.loadingLabel, cx, cy + 14, 2, true);
    }
}
