package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import code.main.App;
import java.lang.reflect.Field;
import java.util.concurrent.CyclicBarrier;
import org.junit.Test;

/** The game against the server's stand-in as its peer. */
public class LoginTest {

    /** A first start has no account: the server makes one, the game stores it and enters the world with NPCs and monsters. */
    @Test
    public void loggingInReachesTheWorldWithItsMapNpcsAndMonsters() throws Exception {
        Host.joinStandIn();
        assertTrue("the world with NPCs and monsters", Host.inWorld());
        // Both the user and the password must be non-empty to count as stored.
        assertTrue("the account is stored", LocalStore.user.length() > 0 && LocalStore.password.length() > 0);
        // The mask reads the parsed port as 16 bits unsigned, so a port over 32767 compares as
        // itself: -25536 reads as 40000.
        assertEquals("the address reached is stored for the next start", ServerConfig.host + ":" + ServerConfig.port,
                LocalStore.load("addressSave") + ":" + (ServerAddress.parse(LocalStore.load("portSave")) & 0xFFFF));
        assertEquals(40, Flags.mapWidth);
        assertTrue(App.screen.entities.contains(Game.player) && Game.player.getName().length() > 0);
        assertTrue("the world is the screen, once the last image has come", Host.until(() -> Panel.active == App.screen));
        WorldObject house = (WorldObject) Flags.objects.get(0); // the map's one object, the village's house, drawn from its sprite (-9's icons)
        assertTrue(Flags.objects.size() == 1 && house.tileX == 14 && house.tileY == 20);
        // Two frames let the map be drawn, so the widest sprite has been measured.
        Host.frames(2);
        assertEquals(64, Drawer.maxSpriteWidth);
        final int width = Flags.mapWidth, narrow = (App.screenWidth - 1) >> 4; // a map narrower than the screen stands in its middle, wherever the player is
        // Set between frames, since the loop reads the width; it is put back at the end for the
        // later tests.
        Host.betweenFrames(() -> Flags.mapWidth = narrow);
        Host.frames(2);
        // For example, a screen 640 wide gives 639 >> 4 = 39 tiles = 624 pixels, so left is (624 -
        // 640) / 2 = -8.
        assertEquals("a narrow map in the middle", ((narrow << 4) - App.screenWidth) / 2, Panel.left);
        Host.betweenFrames(() -> Flags.mapWidth = width);
    }

    /** The server's word in the message box (-36); its kick (-50 with -1) shows the reason and ends the connection; the game logs in again. */
    @Test
    public void anAlertAndAKickShowTheServersWords() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        Host.console("alert @" + Game.player.name + " the bridge is out");
        assertTrue("the alert", Host.until(() -> GameCanvas.dialogOpen && PromptTest.shown().equals("the bridge is out")));
        GameCanvas.closeDialog();
        try {
            Host.console("kick " + Game.player.name + " Closed for the night");
            assertTrue("closed with the reason", Host.until(() -> !NetClient.getInstance().connection.open && GameCanvas.dialogOpen
                    && PromptTest.shown().equals("Closed for the night")));
        } finally {
            GameCanvas.closeDialog();
            Host.betweenFrames(() -> App.screen.entities.clear()); // filled again by the new login's world
            ServerConfig.getInstance().connect(); // the tests after play on
            WorldTest.backInTheWorld();
        }
    }

    /** A write that fails (the connection dropped) is told as a lost connection, as the reader's end of it is. */
    @Test
    public void aFailedWriteIsToldAsALostConnection() throws Exception {
        Host.joinStandIn();
        // A sender whose stream throws on every byte, marked open so that send tries to write.
        PacketSender dropped = new PacketSender();
        Field out = PacketSender.class.getDeclaredField("out");
        out.setAccessible(true);
        out.set(dropped, new java.io.DataOutputStream(new java.io.OutputStream() {
            public void write(int b) throws java.io.IOException {
                throw new java.io.IOException("the connection dropped");
            }
        }));
        dropped.open = true;
        // Closed first, so the box that is checked is the one this failed write brings.
        GameCanvas.closeDialog();
        dropped.send(NetClient.createPacket((byte) 4));
        try {
            assertTrue(Host.until(() -> GameCanvas.dialogOpen && PromptTest.shown().equals(Strings.connectionLost)));
        } finally {
            GameCanvas.closeDialog();
        }
    }

    /** The thread that connects at the start and the game loop ask for the client at the same time: both get the one client,
     * so the login goes out on the connection whose messages the game loop hands on (else the game stays on "Loading"). */
    @Test
    public void theConnectingThreadAndTheGameLoopShareOneClient() throws Exception {
        // The singleton is emptied and then asked for by two threads at once, 100 times, to catch
        // a race on its making.
        Field instance = NetClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object kept = instance.get(null);
        // The barrier lets both threads go at the same moment.
        final CyclicBarrier both = new CyclicBarrier(2);
        final NetClient[] got = new NetClient[1];
        try {
            for (int i = 0; i < 100; i++) {
                instance.set(null, null);
                Thread connecting = new Thread(new Runnable() {
                    public void run() {
                        try {
                            both.await();
                        } catch (Exception e) {
                        }
                        got[0] = NetClient.getInstance();
                    }
                });
                connecting.start();
                both.await();
                NetClient loop = NetClient.getInstance();
                // Joining makes the other thread's answer in got[0] visible here.
                connecting.join();
                assertSame("round " + i, loop, got[0]);
            }
        } finally {
            // The client the game was using is put back, so the later tests keep their connection.
            instance.set(null, kept);
        }
    }
}
