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

    /** The thread that connects at the start and the game loop ask for the client at the same time: both get the one client,
     * so the login goes out on the connection whose messages the game loop hands on (else the game stays on "Connecting"). */
    @Test
    public void theConnectingThreadAndTheGameLoopShareOneClient() throws Exception {
        java.lang.reflect.Field instance = Connection.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object kept = instance.get(null);
        final java.util.concurrent.CyclicBarrier both = new java.util.concurrent.CyclicBarrier(2);
        final Connection[] got = new Connection[1];
        try {
            for (int i = 0; i < 2000; i++) {
                instance.set(null, null);
                Thread connecting = new Thread(new Runnable() {
                    public void run() {
                        try {
                            both.await();
                        } catch (Exception e) {
                        }
                        got[0] = Connection.getInstance();
                    }
                });
                connecting.start();
                both.await();
                Connection loop = Connection.getInstance();
                connecting.join();
                org.junit.Assert.assertSame("round " + i, loop, got[0]);
            }
        } finally {
            instance.set(null, kept);
        }
    }
}
