package code.main;

import javax.microedition.midlet.MIDlet;
import unnamed.GameCanvas;

/** The MIDlet that the host starts: makes the game's canvas, starts its loop and shows it. */
public final class GameMidlet extends MIDlet {

    protected void startApp() {
        // startApp runs again after every pause. The canvas and its thread are made only once, but
        // the canvas is shown each time.
        if (App.canvas == null) {
            App.midlet = this;
            App.canvas = new App();
            new Thread((App) App.canvas).start();
        }
        GameCanvas.showScreen(this);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        GameCanvas.clears();
        App.canvas = null;
    }
}
