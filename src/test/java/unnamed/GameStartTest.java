package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import code.main.App;
import javax.microedition.lcdui.Display;
import org.junit.Test;

public class GameStartTest {

    /** The host starts the MIDlet: its canvas is made current and the game loop ticks. */
    @Test
    public void hostStartsTheGameWithItsCanvasCurrentAndTicking() throws Exception {
        Host.start(); // the host once per JVM: the other tests share this start
        // The MIDlet's canvas must be what the display shows.
        assertSame(App.canvas, Display.getDisplay(App.midlet).getCurrent());
        int first = App.tick;
        // Half a second holds many frames, and the tick only grows while the loop runs.
        Thread.sleep(500);
        assertTrue("the loop ticks", App.tick > first);
    }
}
