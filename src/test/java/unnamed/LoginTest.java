package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import code.main.App;
import org.junit.Test;

/** The game against the server's stand-in as its peer. */
public class LoginTest {

    /** A first start has no account: the server makes one, the game stores it and enters the world with NPCs and monsters. */
    @Test
    public void loggingInReachesTheWorldWithItsMapNpcsAndMonsters() throws Exception {
        Host.joinStandIn();
        assertTrue("the world with NPCs and monsters", Host.inWorld());
        assertTrue("the account is stored", LocalStore.user.length() > 0 && LocalStore.password.length() > 0);
        assertEquals(40, Flags.mapWidth);
        assertTrue(App.screen.entities.contains(Game.player) && Game.player.getName().length() > 0);
        assertTrue("the world is the screen", Panel.active == App.screen);
        WorldObject house = (WorldObject) Flags.objects.get(0); // the map's one object, the village's house, drawn from its sprite (-9's icons)
        assertTrue(Flags.objects.size() == 1 && house.tileX == 14 && house.tileY == 20);
        Host.frames(2);
        assertEquals(64, Drawer.maxSpriteWidth);
    }
}
