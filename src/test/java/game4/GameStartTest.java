package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game4.code.main.AppMain;
import javax.microedition.lcdui.Display;
import org.junit.Test;

public class GameStartTest {

    /** The host starts the MIDlet: its canvas is made current, the loop ticks, the screen is the 640x480 device at scale 2. */
    @Test
    public void hostStartsTheGameWithItsCanvasCurrentAndTicking() throws Exception {
        Host.start(); // the host once per JVM: the other tests share this start
        assertSame(AppMain.canvas, Display.getDisplay(AppMain.midlet).getCurrent());
        int first = AppMain.tick;
        Thread.sleep(500);
        assertTrue("the loop ticks", AppMain.tick > first);
        assertEquals(320, AppMain.screenWidth);
        assertEquals(240, AppMain.screenHeight);
    }

    /** The game logs in at the stand-in: the account comes back into RMS and the player's data into game4's world. */
    @Test
    public void loginAtTheStandInFillsThePlayer() throws Exception {
        Host.joinStandIn();
        long end = System.currentTimeMillis() + 8000;
        while ((Globals.player.name == null || Prefs.getString(Prefs.userKey) == null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotNull("the player's name from the server", Globals.player.name);
        assertNotNull("the account kept in RMS", Prefs.getString(Prefs.userKey));
        Host.frames(3);
    }
}
