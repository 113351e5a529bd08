package game2.code.main;

import game2.GameCanvas;
import javax.microedition.midlet.MIDlet;

/** The MIDlet that the host starts: makes the game's canvas, starts its loop and shows it. */
public final class GameMidlet extends MIDlet {

    protected void startApp() {
        // Only the first start builds the canvas and its loop; a later start shows the same canvas
        // again.
        if (GameCanvas.canvas == null) {
            GameCanvas.midlet = this;
            new Thread(new Main()).start();
        }
        GameCanvas.show(this);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        GameCanvas.clears();
        GameCanvas.canvas = null;
    }
}
