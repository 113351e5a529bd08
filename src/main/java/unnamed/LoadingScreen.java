package unnamed;

import code.main.App;
import javax.microedition.lcdui.Image;

/** The screen shown while a map loads; once done (the map has arrived) it returns to the panel below. */
public class LoadingScreen extends Panel {
    public static Image[] bannerFrames;
    public static int[] bannerOrder;
    public static Image[] bodyFrames;
    public static int[] bodyOrder;
    public boolean done;
    public static Image[] footFrames;
    public static int[] footOrder;
    public static Image[] iconFrames;
    public static int[] iconOrder;
    // frame size of the loading spinner image (Game.loadingSprite, 12 frames one below the other)
    public static short spinnerHeight = 16;
    public static short spinnerWidth = 16;
    public static Image[] trimFrames;
    public static int[] trimOrder;
    public static long waitUntil;
    public void update() {
        // Once done is set, the next update closes this panel.
        if (done) {
            close();
        }
    }

    public void draw(Graphics g) {
        int cx = App.screenWidth / 2, cy = App.screenHeight / 2;
        g.setColor(0);
        g.fillRect(0, 0, App.screenWidth, App.screenHeight);
        if (Game.loadingSprite != null) {
            // The frame is tick mod 12, each spinnerHeight pixels down the strip; anchor 3 centres
            // it on (cx, cy).
            g.drawRegion(Game.loadingSprite, 0, App.tick % 12 * spinnerHeight, spinnerWidth, spinnerHeight, 0, cx, cy, 3);
        } else {
            g.setColor(0xC8963C);
            // The underlying graphics takes unscaled pixels, so every coordinate is multiplied by
            // Graphics.scale; the 90-degree arc turns 30 degrees a tick.
            g.g.fillArc((cx - 8) * Graphics.scale, (cy - 8) * Graphics.scale, 16 * Graphics.scale, 16 * Graphics.scale, -App.tick * 30 % 360, 90);
        }
        FontSet.textFont.drawString(g, Strings.progressLabel, cx, cy + 14, 2, true);
    }
}
