package game3.code.main;

import game3.GameCanvas;
import javax.microedition.midlet.MIDlet;

/** The MIDlet that the host starts: makes the game's canvas, starts its loop and shows it. */
public final class GameMidlet extends MIDlet {

    protected void startApp() {
        // startApp runs again after each pause, so only the first start makes the canvas and its
        // loop thread; later starts just show it again.
        if (Game.screen == null) {
            Game.midlet = this;
            new Thread(new MainCanvas()).start();
        }
        GameCanvas.show(this);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        GameCanvas.clears();
        Game.screen = null;
    }
}
