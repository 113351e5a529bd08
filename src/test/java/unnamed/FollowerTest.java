package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** `follower @me 1` puts a follower beside the player (-18, Marker); `off` takes it away. */
public class FollowerTest {

    @Test
    public void aFollowerComesAndGoes() throws Exception {
        Host.joinStandIn();
        Host.console("follower @" + Game.player.name + " 1");
        assertTrue("it follows", Host.until(() -> Game.findCompanionOf(Game.player.id) instanceof Marker));
        Host.console("reset @" + Game.player.name); // the world sent again: the player's data (-17), then the world (-9)
        assertTrue(Host.until(() -> Host.inWorld()));
        Host.frames(5);
        assertTrue("it still follows", Game.findCompanionOf(Game.player.id) instanceof Marker);
        Host.console("follower @" + Game.player.name + " off");
        assertTrue("gone", Host.until(() -> Game.findCompanionOf(Game.player.id) == null));
    }
}
