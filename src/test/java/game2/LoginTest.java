package game2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginTest {

    /** Logging in at the stand-in makes an account, stores it and enters the world: the player stands among the map's NPCs. */
    @Test
    public void loginAtTheStandInEntersTheWorldWithThePlayerAndNpcs() throws Exception {
        Host.joinStandIn();
        long end = System.currentTimeMillis() + 10000;
        while ((Storage.user == null || !GameCanvas.screen.units.contains(Assets.player)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the player is in the world", GameCanvas.screen.units.contains(Assets.player));
        assertTrue("the account is stored", Storage.user != null && Storage.user.length() > 0);
        Host.frames(10);
        boolean npc = false;
        for (int i = 0; i < GameCanvas.screen.units.size(); i++) {
            npc |= GameCanvas.screen.units.get(i) instanceof Actor2 && ((Actor2) GameCanvas.screen.units.get(i)).isNpc();
        }
        assertTrue("the map's NPCs stand in it", npc);
    }
}
