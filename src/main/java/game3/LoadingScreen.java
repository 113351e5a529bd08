package game3;

import game3.code.main.Game;
import javax.microedition.lcdui.Image;

// the screen shown while a map loads; once active (the map has arrived) it returns to the panel below
public final class LoadingScreen extends Panel {
    // layers and their frame orders of the loading figure (ResultScreen)
    public static Image[] colorImages = new Image[1], iconImages = new Image[1], shapeImages = new Image[1], sizeImages = new Image[1], styleImages = new Image[1];
    /**
     * One-element placeholders until the figure's layers are filled in.
     */
    public static int[] colorSequence = {0}, iconSequence = {0}, shapeSequence = {0}, sizeSequence = {0}, styleSequence = {0};
    // when the client may connect again (a Clock time)
    public static long retryTime;
    // frame size of the loading spinner image (Assets.spinner, 12 frames one below the other)
    public static short spinnerWidth = 16;
    public static int spinnerHeight = 16;
    public boolean active;

    public final void update() {
        // Closes on the first update after active is set.
        if (active) {
            close();
        }
    }

    public final void draw(Graphics g) {
        int cx = Game.screenWidth / 2, cy = Game.screenHeight / 2;
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        if (Assets.spinner != null) {
            // Frame tick % 12 is cut from y = frame * spinnerHeight; anchor 3 centres it on cx,
            // cy.
            g.drawRegion(Assets.spinner, 0, Game.tick % 12 * spinnerHeight, spinnerWidth, spinnerHeight, 0, cx, cy, 3);
        } else {
            g.setColor(0xC8963C);
            // Without the image a quarter arc turns clockwise 30 degrees per tick.
            g.fillArc(cx - 8, cy - 8, 16, 16, -Game.tick * 30 % 360, 90);
        }
        Font.text.drawText(g, Strings.label, cx, cy + 14, 2, true);
    }
}
