package game2;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import org.junit.Test;

public class GameStartTest {

    /** The host starts the MIDlet: its canvas is made current and the game loop ticks. */
    @Test
    public void hostStartsTheGameWithItsCanvasCurrentAndTicking() throws Exception {
        Host.start(); // the host once per JVM: the other tests share this start
        assertSame(GameCanvas.canvas, Display.getDisplay(GameCanvas.midlet).getCurrent());
        // The counter is read before the pause and must have grown after it, so a loop that
        // started and then stopped fails too.
        int first = GameCanvas.frame;
        Thread.sleep(500);
        assertTrue("the loop ticks", GameCanvas.frame > first);
    }
}
