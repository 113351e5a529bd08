package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginTest {

    /** Logging in at the stand-in makes an account, stores it and enters the world: the player stands among the map's NPCs. */
    @Test
    public void loginAtTheStandInEntersTheWorldWithThePlayerAndNpcs() throws Exception {
        Host.joinStandIn();
        long end = System.currentTimeMillis() + 10000;
        // Wait for both the stored account and the player in the world, for at most ten seconds;
        // the asserts after it say which one was missing.
        while ((Storage.user == null || !GameCanvas.screen.units.contains(Assets.player)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the player is in the world", GameCanvas.screen.units.contains(Assets.player));
        assertTrue("the account is stored", Storage.user != null && Storage.user.length() > 0);
        // Only the low 16 bits of the parsed port are compared, so a parse giving -1 would compare
        // as 65535.
        assertEquals("the address reached is stored for the next start", ServerConfig.host + ":" + ServerConfig.port,
                Storage.loadString("addressSave") + ":" + (ServerAddress.parse(Storage.loadString("portSave")) & 0xFFFF));
        Host.frames(10);
        Actor2 npc = GameCanvas.screen.findUnit(1, 2);
        assertTrue("the map's NPCs stand in it as NpcActor", npc instanceof NpcActor);
        assertEquals("Merchant", npc.getName());
        // drawn from its sprite model (-2) on its sheet (-9), in the Merchant's colour where it stands
        int s = Graphics.pixelScale;
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(GameCanvas.screenWidth * s, GameCanvas.screenHeight * s);
        npc.render(new Graphics(img.getGraphics()));
        npc.render(new Graphics(img.getGraphics()));
        int[] px = new int[1];
        // Read one pixel 32 units above the NPC's position, scaled; with scale 2 and posY 100 that
        // is row 136.
        img.getRGB(px, 0, 1, npc.posX * s, (npc.posY - 32) * s, 1, 1);
        // Alpha is masked off so only the colour counts.
        assertEquals(0xffb300, px[0] & 0xffffff);
        MapTile house = (MapTile) Flags.tiles.get(0); // the map's one object, the village's house, drawn from its sprite (-9's icons)
        assertTrue(Flags.tiles.size() == 1 && house.tileX == 14 && house.tileY == 20);
        assertEquals(64, RandomUtil.maxSpriteWidth);
        // Tiles are 16 wide (the shifts by 4), so (screenWidth - 1) >> 4 is the widest whole-tile
        // map still narrower than the screen: a 240 screen gives 14 tiles, 224 units.
        final int width = Flags.width, narrow = (GameCanvas.screenWidth - 1) >> 4; // a map narrower than the screen stands in its middle, wherever the player is
        // The width changes between frames so no frame sees it change halfway.
        Host.betweenFrames(() -> Flags.width = narrow);
        Host.frames(2);
        // The camera goes negative to centre the map: (224 - 240) / 2 = -8.
        assertEquals("a narrow map in the middle", ((narrow << 4) - GameCanvas.screenWidth) / 2, Screen.cameraX);
        // Put the width back so later tests see the whole map.
        Host.betweenFrames(() -> Flags.width = width);
    }

    /** The server's word in the message box (-36); its kick (-50 with -1) shows the reason and ends the connection; the game logs in again. */
    @Test
    public void anAlertAndAKickShowTheServersWords() throws Exception {
        ChatTest.join(); // the world, and the start's own alert closed
        GameCanvas.resetCamera();
        Host.console("alert @" + Assets.player.name + " the bridge is out");
        PromptsTest.shows("the bridge is out");
        GameCanvas.closeDialogs();
        try {
            Host.console("kick " + Assets.player.name + " Closed for the night");
            PromptsTest.shows("Closed for the night");
            assertTrue("the connection ends", !Network.getInstance().connection.open);
        } finally {
            // Reconnect in finally so the tests after have a live connection even when an assert
            // here failed.
            playOn();
        }
    }

    /** A message that cannot be written (the socket's write side broken) ends the connection and says it was lost. */
    @Test
    public void aSendThatFailsSaysTheConnectionWasLost() throws Exception {
        ChatTest.join();
        Network.Connection c = Network.getInstance().connection;
        java.lang.reflect.Field out = Network.Connection.class.getDeclaredField("out");
        out.setAccessible(true);
        // The stream is swapped while holding the connection's monitor, so it cannot land in the
        // middle of a send that holds the same monitor.
        synchronized (c) {
            out.set(c, new java.io.DataOutputStream(new java.io.OutputStream() {
                public void write(int b) throws java.io.IOException {
                    // Every byte fails, so the very next message cannot be written.
                    throw new java.io.IOException("broken pipe");
                }
            }));
        }
        try {
            Network.getInstance().sendReady();
            PromptsTest.shows(Strings.connectionLost);
        } finally {
            playOn();
        }
    }

    /** The thread that connects at the start and the game loop ask for the client at the same time: both get the one client,
     * so the login goes out on the connection whose messages the game loop hands on (else the game stays on "Connecting"). */
    @Test
    public void theConnectingThreadAndTheGameLoopShareOneClient() throws Exception {
        java.lang.reflect.Field instance = Network.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The live client is kept and put back in finally, so the game goes on with it after the
        // race.
        Object kept = instance.get(null);
        final java.util.concurrent.CyclicBarrier both = new java.util.concurrent.CyclicBarrier(2);
        final Network[] got = new Network[1];
        try {
            // A hundred rounds make the race likely to show; each round clears the instance so
            // both threads find none and race to make it.
            for (int i = 0; i < 100; i++) {
                instance.set(null, null);
                Thread connecting = new Thread(new Runnable() {
                    public void run() {
                        try {
                            both.await();
                        } catch (Exception e) {
                        }
                        got[0] = Network.getInstance();
                    }
                });
                connecting.start();
                // The barrier lets both threads ask at the same moment.
                both.await();
                Network loop = Network.getInstance();
                // Joining first means got[0] has been written and is visible here.
                connecting.join();
                org.junit.Assert.assertSame("round " + i, loop, got[0]);
            }
        } finally {
            instance.set(null, kept);
        }
    }

    /** The game connects again, so the tests after play on. */
    private static void playOn() throws Exception {
        GameCanvas.closeDialogs();
        ServerConfig.getInstance().connect();
        long end = System.currentTimeMillis() + 10000;
        // The wait ends on an open connection or after ten seconds, without failing.
        while (!Network.getInstance().connection.open && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Host.frames(20);
        // Close again the dialogs that the login brought up.
        GameCanvas.closeDialogs();
    }
}
