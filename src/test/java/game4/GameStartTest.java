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
        // These are logical sizes; times the scale of 2 they give the 640x480 device.
        assertEquals(320, AppMain.screenWidth);
        assertEquals(240, AppMain.screenHeight);
    }

    /** Before the first map (-9) and the player's data (-17), as while connecting, the bar along the bottom shows and the Menu label opens the game's menu. */
    @Test
    public void beforeTheFirstMapTheBarShowsAndTheMenuOpens() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog();
        // With Flags.width at 0 the screen draws as it does before the first map; the width and
        // the bar's visibility are put back in finally.
        int width = Flags.width;
        Flags.width = 0;
        AppMain.hud.visible = true;
        try {
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(AppMain.screenWidth * Graphics.scale, AppMain.screenHeight * Graphics.scale);
            // draw is private and static, so it is reached by reflection and invoked with a null
            // receiver.
            java.lang.reflect.Method draw = AppMain.class.getDeclaredMethod("draw", Graphics.class);
            draw.setAccessible(true);
            draw.invoke(null, new Graphics(img.getGraphics()));
            int[] px = new int[1];
            // The sample is one pixel at x 1 on the next-to-last row, inside the bar along the
            // bottom.
            img.getRGB(px, 0, 1, 1, img.getHeight() - 2, 1, 1);
            assertEquals("the bar's ground", 0x1E0E04, px[0] & 0xFFFFFF);
            ChatTest.openMenu();
            AppMain.popupMenu.visible = false;
        } finally {
            Flags.width = width;
            AppMain.hud.visible = false;
        }
    }

    /** The game logs in at the stand-in: the account comes back into RMS and the player's data into the game's world. */
    @Test
    public void loginAtTheStandInFillsThePlayer() throws Exception {
        Host.joinStandIn();
        long end = System.currentTimeMillis() + 8000;
        // This waits up to 8 seconds for both the name and the account, since they arrive
        // separately.
        while ((Globals.player.name == null || Prefs.user == null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotNull("the player's name from the server", Globals.player.name);
        assertNotNull("the account kept in RMS", Prefs.getString(Prefs.userKey));
        // Both ports are masked with 0xFFFF, so they compare as unsigned 16-bit values even when
        // one is kept as a signed short.
        assertEquals("the address reached is kept for the next start", ServerConfig.host + ":" + (ServerConfig.port & 0xFFFF),
                Prefs.getString("addressSave") + ":" + (ServerAddress.parse(Prefs.getString("portSave")) & 0xFFFF));
        Host.frames(3);
    }

    /** The thread that connects at the start and the game loop ask for the client at the same time: both get the one client,
     * so the login goes out on the connection whose messages the game loop hands on (else the game stays on "Connecting"). */
    @Test
    public void theConnectingThreadAndTheGameLoopShareOneClient() throws Exception {
        // The singleton field is read by reflection and put back in finally, so the later tests
        // keep the connection they logged in with.
        java.lang.reflect.Field instance = Connection.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object kept = instance.get(null);
        final java.util.concurrent.CyclicBarrier both = new java.util.concurrent.CyclicBarrier(2);
        final Connection[] got = new Connection[1];
        try {
            for (int i = 0; i < 2000; i++) {
                // Clearing the singleton each round makes both callers race to create it; 2000
                // rounds raise the chance of hitting the overlap.
                instance.set(null, null);
                Thread connecting = new Thread(new Runnable() {
                    public void run() {
                        try {
                            // A barrier of two releases both threads together, so both reach
                            // Connection.getInstance at nearly the same moment.
                            both.await();
                        } catch (Exception e) {
                        }
                        got[0] = Connection.getInstance();
                    }
                });
                connecting.start();
                both.await();
                Connection loop = Connection.getInstance();
                // Joining before reading got[0] guarantees the other thread's write is visible
                // here, so a mismatch means two clients, not a stale read.
                connecting.join();
                org.junit.Assert.assertSame("round " + i, loop, got[0]);
            }
        } finally {
            instance.set(null, kept);
        }
    }
}
