package game4.code.main;

import game4.GameCanvas;
import javax.microedition.midlet.MIDlet;

/** The MIDlet that the host starts: makes the game's canvas, starts its loop and shows it. */
public final class GameMidlet extends MIDlet {

    /**
     * startApp runs again on every resume; the canvas and its loop thread are made only while none
     * exists.
     */
    protected void startApp() {
        if (AppMain.canvas == null) {
            AppMain.midlet = this;
            new Thread(new MainCanvas()).start();
        }
        GameCanvas.show(this);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        GameCanvas.clears();
        AppMain.canvas = null;
    }
}
