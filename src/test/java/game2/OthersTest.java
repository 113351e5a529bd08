package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.BeforeClass;
import org.junit.Test;

/** Another player, as the stand-in tells of it: it enters (-10, -18), walks (-24), strikes (-27, -11), speaks (-39) and leaves (-26), its follower with it. */
public class OthersTest {

    @BeforeClass
    public static void join() throws Exception {
        ChatTest.join();
    }

    @Test
    public void anotherPlayerEntersWalksStrikesAndLeaves() throws Exception {
        // A second client on the same port, seen by the game as another player.
        ChatTest.Peer peer = new ChatTest.Peer(ServerConfig.port);
        short id = peer.id;
        Hero other = null;
        long end = System.currentTimeMillis() + 5000;
        while ((other = (Hero) GameCanvas.screen.findUnit(id, 0)) == null || other.name.length() == 0) { // its name comes with its data (-18)
            assertTrue("the other player appears", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }

        Monster wolf = null;
        for (int i = 0; i < GameCanvas.screen.units.size(); i++) {
            Object o = GameCanvas.screen.units.get(i);
            // The leftmost living monster: one with no health left could not lose any.
            if (o instanceof Monster && ((Monster) o).hp > 0 && (wolf == null || ((Monster) o).posX < wolf.posX)) {
                wolf = (Monster) o;
            }
        }
        assertNotNull(wolf);
        int x = wolf.targetX, y = wolf.targetY;
        send(peer, 4, x, y);
        end = System.currentTimeMillis() + 5000;
        while (other.targetX != x || other.targetY != y) {
            assertTrue("the other player walks to the wolf", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        int hp = wolf.hp;
        // For request 5 the last argument is not sent; send writes skill 0 in its place.
        send(peer, 5, wolf.id, -1);
        boolean struck = false;
        end = System.currentTimeMillis() + 5000;
        // The wait polls every 2 ms so the short strike pose is caught; struck keeps any pose seen
        // along the way.
        while (wolf.hp == hp) {
            struck |= other.state == 2 || other.state > 5; // the skill's pose, or the swing's (ChaseAction)
            assertTrue("the wolf takes the other's blow", System.currentTimeMillis() < end);
            Thread.sleep(2);
        }
        // The state is checked once more in case the blow landed before the first poll.
        assertTrue("the other player is drawn striking", struck || other.state == 2 || other.state > 5);

        say(peer, "World", "hello all"); // its line to all (-73, then -39 to the others): in the World tab
        end = System.currentTimeMillis() + 5000;
        while (!said("World", "hello all")) {
            assertTrue("its line in the World tab", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        say(peer, Assets.player.name, "psst"); // a whisper: the chat opens on the sender's tab
        end = System.currentTimeMillis() + 5000;
        while (!said(other.name, "psst") || Screen.active != GameCanvas.chat) {
            assertTrue("a whisper opens the chat on its tab", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        GameCanvas.resetCamera();

        Host.console("follower @" + other.name + " 1"); // its data to everyone (-18): a follower beside it
        end = System.currentTimeMillis() + 5000;
        while (Assets.findUnitById(id) == null) {
            assertTrue("the other's follower appears", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The follower is kept so its removal can be checked after the other player leaves.
        Actor2 follower = Assets.findUnitById(id);
        // Closing the peer's socket is what makes the other player leave.
        peer.socket.close();
        end = System.currentTimeMillis() + 5000;
        while (GameCanvas.screen.findUnit(id, 0) != null) {
            assertTrue("the other player leaves", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        assertNull(GameCanvas.screen.findUnit(id, 0));
        assertEquals(false, GameCanvas.screen.units.contains(other));
        assertEquals("its follower goes with it", false, GameCanvas.screen.units.contains(follower));
    }

    /** A line (-73) from the peer to a channel or a player. */
    static void say(ChatTest.Peer peer, String channel, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        o.writeUTF(channel);
        o.writeUTF(text);
        // Each request goes as one signed byte, a four-byte length, then the payload; "World" and
        // "hello all" make 7 + 11 = 18 bytes.
        peer.out.writeByte(-73);
        peer.out.writeInt(bytes.size());
        peer.out.write(bytes.toByteArray());
        peer.out.flush();
    }

    /** Whether the chat's tab of that name holds the line. */
    static boolean said(String tab, String text) {
        for (int i = 0; i < ChatScreen.chatItems.size(); i++) {
            Chat c = (Chat) ChatScreen.chatItems.get(i);
            // The tab test sits in the loop's condition, so other tabs' lines are never read.
            for (int j = 0; c.name.equals(tab) && j < c.messages.size(); j++) {
                if (((ChatLine) c.messages.get(j)).text.indexOf(text) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Request 4 (x, y) or 5 (target, skill 0) from the peer. */
    static void send(ChatTest.Peer peer, int cmd, int a, int b) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        // Request 4 carries two shorts (4 bytes); request 5 a short and a byte (3 bytes).
        o.writeShort(a);
        if (cmd == 4) {
            o.writeShort(b);
        } else {
            o.writeByte(0);
        }
        peer.out.writeByte(cmd);
        peer.out.writeInt(bytes.size());
        peer.out.write(bytes.toByteArray());
        peer.out.flush();
    }

    /** Another player that fell (-15) and is brought back (its data again, -18, with its health) stands again. */
    @Test
    public void aFallenPlayerBroughtBackStands() throws Exception {
        ChatTest.Peer peer = new ChatTest.Peer(ServerConfig.port);
        Hero other;
        long end = System.currentTimeMillis() + 5000;
        while ((other = (Hero) GameCanvas.screen.findUnit(peer.id, 0)) == null || other.name.length() == 0) {
            assertTrue("the other player appears", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The player's id goes as two bytes, high byte first, then a 0.
        Host.receive(new Packet((byte) -15, new byte[] {(byte) (peer.id >> 8), (byte) peer.id, 0}));
        for (int i = 0; i < 50 && other.state != 3; i++) {
            Host.frames(1);
        }
        // Read before the follower command, which changes the state.
        boolean fell = other.state == 3;
        Host.console("follower @" + other.name + " off"); // its data to everyone (-18)
        for (int i = 0; i < 50 && other.state == 3; i++) {
            Host.frames(1);
        }
        // The peer is closed before the assert, so a failed check still lets it leave.
        peer.socket.close();
        assertTrue("fell, then stands", fell && other.state != 3);
    }

    /** The player falls (-15) while an effect plays on the ground at the top of the map (so listed before the player). */
    @Test
    public void thePlayerFallsWhileAnEffectPlaysOnTheGround() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(2);
        out.writeShort(1);
        out.writeShort(-1);
        out.writeInt(3000); // ms
        out.writeInt(0); // at the top left of the map
        out.write(new byte[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0}); // among the characters, not attached
        Host.receive(new Packet((byte) -37, bytes.toByteArray()));
        Host.receive(new Packet((byte) -15, new byte[] {(byte) (Assets.player.id >> 8), (byte) Assets.player.id, 0}));
        // Read at once, before the health is put back below.
        boolean fell = Assets.player.state == 3;
        // Health and state are restored before the assert, so the tests after find the player
        // standing even when this one fails.
        Assets.player.hp = Assets.player.maxHp; // back up for the tests after
        Assets.player.updateState(false);
        assertTrue("fell", fell);
    }
    /** Another player's gear (-33; the stand-in sends it only for one's own character) opens that player's profile page; its close box closes it. */
    @Test
    public void anotherPlayersGearOpensTheProfile() throws Exception {
        GameCanvas.resetCamera();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // An id other than the player's own.
        out.writeShort(Assets.player.id + 50);
        out.writeByte(0); // no parts
        out.writeByte(0); // no gear
        out.writeUTF("Stranger");
        out.writeInt(10);
        out.writeInt(10);
        out.writeInt(5);
        out.writeInt(5);
        out.writeShort(-1); // no mount
        Host.receive(new Packet((byte) -33, bytes.toByteArray()));
        ProfileScreen page = ProfileScreen.getInstance();
        assertTrue("the profile is open", Screen.active == page);
        assertEquals(Assets.player.id + 50, ProfileScreen.target.id);
        try {
            for (int i = 0; i < 3 && Screen.active == page; i++) { // again if the tap came after the page's turn in a frame
                // The close box sits 12 left of the page's right edge and 12 above its top.
                PlayerInputTest.tap(page.pageX + page.pageW - 12, page.pageY - 12);
            }
            assertTrue("closed", Screen.active == GameCanvas.screen);
        } finally {
            GameCanvas.resetCamera();
        }
    }
}
