package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import code.main.App;
import org.junit.Test;

/** `follower @me 1` puts a follower beside the player (-18, Follower), which a tap picks and which strikes with the player; `off` takes it away. */
public class FollowerTest {

    @Test
    public void aFollowerComesAndGoes() throws Exception {
        // Every test of the class joins the same game once per JVM, so what this test adds is
        // taken away again at its end.
        Host.joinStandIn();
        Host.console("follower @" + Game.player.name + " 1");
        assertTrue("it follows", Host.until(() -> Game.findCompanionOf(Game.player.id) instanceof Follower));
        Entity follower = Game.findCompanionOf(Game.player.id);
        // The tap lands 8 pixels over the follower's feet, on its picture, and only between
        // frames, since a tap before a frame's end would be cleared unseen.
        Host.betweenFrames(() -> FightTest.tap(follower.posX, follower.posY - 8));
        assertTrue("a tap on it picks it as any character", Host.until(() -> App.screen.selected == follower));
        assertTrue("it strikes with the player (-58)", Host.until(() -> { // the player's blow brings the follower's
            Entity m = FightTest.nearest();
            App.resetCamera(); // a box ("No target") would hold the world still
            // The place message (4, as in MoveTest) gives the server the monster's spot as the
            // player's before the blow is struck.
            Packet move = NetClient.createPacket((byte) 4);
            move.getOutput().writeShort(m.posX);
            move.getOutput().writeShort(m.posY);
            NetClient.getInstance().connection.send(move);
            App.screen.attack(m, 0);
            // Each try waits up to 50 × 20 ms = 1 s for the follower's state 2; until tries the
            // blow again on each frame for about 5 seconds.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                if (follower.state == 2) {
                    return true;
                }
            }
            return false;
        }));
        Host.console("reset @" + Game.player.name); // the world sent again: the player's data (-17), then the world (-9)
        assertTrue(Host.until(() -> Host.inWorld()));
        // Five more frames give a follower lost in the reset time to leave before it is looked
        // for.
        Host.frames(5);
        assertTrue("it still follows", Game.findCompanionOf(Game.player.id) instanceof Follower);
        Host.console("follower @" + Game.player.name + " off");
        assertTrue("gone", Host.until(() -> Game.findCompanionOf(Game.player.id) == null));
    }

    /** A follower is drawn with its monster's picture (-35: the stand-in's spider is purple), not the icon of its template's id (a character's part). */
    @Test
    public void aFollowerIsDrawnAsItsMonster() throws Exception {
        Host.joinStandIn();
        Host.console("follower @" + Game.player.name + " 2");
        // The follower is sent off in finally, so a failed check does not leave it beside the
        // player for the later tests.
        try {
            assertTrue("it follows", Host.until(() -> Game.findCompanionOf(Game.player.id) instanceof Follower));
            Entity f = Game.findCompanionOf(Game.player.id);
            int s = Graphics.scale;
            // The picture is 40 × 40 map pixels at the drawing scale: with a scale of 2 it is 80 ×
            // 80.
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(40 * s, 40 * s);
            Graphics g = new Graphics(img.getGraphics());
            Host.betweenFrames(() -> {
                // This puts the follower's feet at (20, 40) of the picture, so it is drawn in the
                // middle, standing on its bottom edge.
                g.translate(20 - f.posX, 40 - f.posY);
                f.paint(g);
            });
            int[] px = new int[1];
            img.getRGB(px, 0, 1, 20 * s, 30 * s, 1, 1); // 10 over its feet
            // The mask drops the alpha byte, so only the colour is compared.
            assertEquals(0x6a1b9a, px[0] & 0xffffff);
        } finally {
            Host.console("follower @" + Game.player.name + " off");
            Host.until(() -> Game.findCompanionOf(Game.player.id) == null);
        }
    }

    /** Another character's follower leaves the map with it (-26). */
    @Test
    public void anotherCharactersFollowerLeavesWithIt() throws Exception {
        Host.joinStandIn();
        PartyTest.Peer peer = new PartyTest.Peer("localhost", ServerConfig.port);
        Host.console("follower @" + peer.name + " 1");
        assertTrue("it follows the other", Host.until(() -> other(peer) != null && Game.findCompanionOf(other(peer).id) != null));
        Entity follower = Game.findCompanionOf(other(peer).id);
        // Closing the peer's socket takes its character off the map, and its follower is expected
        // to go with it.
        peer.socket.close();
        // The follower was kept before the close, so the list is checked for that very object.
        assertTrue("both go", Host.until(() -> other(peer) == null && !App.screen.entities.contains(follower)));
    }

    /** The peer's character on the map, if it is there. */
    static Entity other(PartyTest.Peer peer) {
        for (int i = 0; i < App.screen.entities.size(); i++) {
            Object o = App.screen.entities.get(i);
            // The game's own player is skipped, and the peer's character is found by its name.
            if (o instanceof Player && o != Game.player && peer.name.equals(((Player) o).name)) {
                return (Entity) o;
            }
        }
        return null;
    }
}
