package game3;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game3.code.main.Game;
import javax.microedition.lcdui.Display;
import org.junit.Test;
import org.microemu.app.Headless;

public class GameStartTest {

    /** The host starts the MIDlet: its canvas is made current and the game loop ticks. */
    @Test
    public void hostStartsTheGameWithItsCanvasCurrentAndTicking() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "game3.code.main.GameMidlet"});
        long end = System.currentTimeMillis() + 10000;
        while ((Game.screen == null || Game.tick == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertSame(Game.screen, Display.getDisplay(Game.midlet).getCurrent());
        int first = Game.tick;
        Thread.sleep(500);
        assertTrue("the loop ticks", Game.tick > first);
    }
}
