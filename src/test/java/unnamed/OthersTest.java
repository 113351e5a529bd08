package unnamed;

import static org.junit.Assert.assertTrue;

import code.main.App;
import org.junit.Test;

/** Another player, as the stand-in tells of it: it appears (-10, -18), walks (-24), strikes (-27), speaks (-39) and leaves (-26). */
public class OthersTest {

    /** Its walk (4) takes it to its place on the map, where a tap on its figure picks it; its line to all shows in that channel's tab; a whisper opens the chat on a tab of its own; closed, it leaves the world. */
    @Test
    public void anotherPlayerWalksSpeaksAndLeaves() throws Exception {
        // Each step waits on the next frames, so the checks below hold only after the game has
        // drawn them.
        Host.joinStandIn();
        App.resetCamera();
        PartyTest.Peer peer = new PartyTest.Peer("localhost", ServerConfig.port);
        try {
            assertTrue("it appears", Host.until(() -> FollowerTest.other(peer) != null));
            Entity other = FollowerTest.other(peer);
            // Short casts matter: Peer.send writes a Short as two bytes, but anything that is not
            // a String or Short is cast to Byte, so an int would throw.
            short x = (short) (other.posX + 16), y = other.posY;
            peer.send(4, new Object[] {x, y});
            assertTrue("it walks to its place", Host.until(() -> other.posX == x && other.posY == y));
            // The id goes high byte first, then low byte, so ids above 255 arrive whole.
            Host.receive(new Packet((byte) -27, new byte[] {(byte) (other.id >> 8), (byte) other.id, 0})); // as the stand-in sends its skill to the others
            // Read before any frame runs; a few frames later the pose is over.
            boolean posed = other.state == 2;
            Host.frames(15);
            assertTrue("its skill (-27) plays its pose, then it stands", posed && other.state == 0);
            assertTrue("a tap on its head, above a monster's height, picks it (50 high)", Host.until(() -> {
                FightTest.tap(other.posX, other.posY - 45);
                return App.screen.selected == other;
            }));
            App.resetCamera(); // the server's answer to the blow (no PK) in the message box
            peer.send(-73, new Object[] {"World", "hello all"});
            assertTrue("its line in the World tab", Host.until(() -> said("World", "hello all")));
            // Sent to the player's own name, so the chat treats it as a whisper.
            peer.send(-73, new Object[] {Game.player.name, "psst"});
            assertTrue("a whisper opens the chat on its tab", Host.until(() -> said(peer.name, "psst") && Panel.active == App.chatBox));
            App.resetCamera();
        } finally {
            peer.socket.close();
        }
        // Outside the finally, so this runs only when the body passed and the socket is closed.
        assertTrue("it leaves", Host.until(() -> FollowerTest.other(peer) == null));
    }

    /** Whether the chat's tab of that name holds the line. */
    private static boolean said(String tab, String text) {
        // No chat opened yet leaves items null, and the answer is false.
        for (int i = 0; ChatPanel.items != null && i < ChatPanel.items.size(); i++) {
            ChatTab t = (ChatTab) ChatPanel.items.get(i);
            // Only the named tab is searched; indexOf lets a line holding more than the text still
            // match.
            for (int j = 0; t.name.equals(tab) && j < t.lines.size(); j++) {
                if (((ChatLine) t.lines.get(j)).text.indexOf(text) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
