package game4;

import game4.code.main.AppMain;

/** The screen while the map's pictures download in chunks (-22, then -21s): their share, then back to the map. */
public class ImageLoader extends Panel {
    public boolean done;

    public void update() {
        if (done) {
            close();
        }
    }

    public void draw(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, AppMain.screenWidth, AppMain.screenHeight);
        // No share until the expected count is known, which keeps the division away from zero: 30
        // of 120 frames shows 25%.
        if (PacketHandler.expectedFrames > 0) {
            FontSet.normal.drawString(g, Strings.loadingLabel + ": " + PacketHandler.frameCount * 100 / PacketHandler.expectedFrames + "%", AppMain.centerX, AppMain.centerY, 2, false);
        }
    }
}
