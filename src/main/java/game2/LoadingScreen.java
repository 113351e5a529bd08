package game2;

import game2.GameCanvas;
import javax.microedition.lcdui.Image;

// the screen shown while a map loads; once active (the map has arrived) it returns to the panel below
public final class LoadingScreen extends Screen {
    // layers and their frame orders of the loading figure (ImageLoader)
    public static Image[] colorImages = new Image[1], iconImages = new Image[1], shapeImages = new Image[1], sizeImages = new Image[1], styleImages = new Image[1];
    public static int[] colorSequence = {0}, iconSequence = {0}, shapeSequence = {0}, sizeSequence = {0}, styleSequence = {0};
    // when the client may connect again (a GameClock time)
    public static long retryTime;
    // frame size of the loading spinner image (GameState.spinner, 12 frames one below the other)
    public static short cellHeight = 16;
    public static int cellWidth = 16;
    public boolean loaded;

    public final void update() {
        // Closes on the first update after loaded is set.
        if (loaded) {
            close();
        }
    }

    public final void draw(Graphics g) {
        int cx = GameCanvas.screenWidth / 2, cy = GameCanvas.screenHeight / 2;
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (GameState.spinner != null) {
            // The spinner frames are stacked down the image; frame % 12 picks one, and anchor 3
            // centres it on the screen.
            g.drawRegion(GameState.spinner, 0, GameCanvas.frame % 12 * cellWidth, cellHeight, cellWidth, 0, cx, cy, 3);
        } else {
            g.setColor(0xC8963C);
            // With no spinner image, a quarter arc turns 30 degrees each frame instead.
            g.fillArc(cx - 8, cy - 8, 16, 16, -GameCanvas.frame * 30 % 360, 90);
        }
        FontSet.text.drawString(g, Strings.label, cx, cy + 14, 2, true);
    }
}
