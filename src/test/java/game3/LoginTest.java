package game3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game3.code.main.Game;
import org.junit.Test;

/** The game against the server's stand-in as its peer. */
public class LoginTest {

    /** A first start has no account: the server makes one, the game stores it and enters the world. */
    @Test
    public void loggingInReachesTheWorldWithItsMapNpcsAndMonsters() throws Exception {
        Host.start();
        final int port = Host.standIn();
        Game.hideDialogs();
        // Any connection left from earlier is closed so this login starts from nothing.
        NetClient.getInstance().close();
        Host.frames(2);
        // A null user means no stored account, so the server has to create one; inWorld also
        // reports false until the user is set again.
        RmsStorage.user = null;
        ServerConfig.host = "localhost";
        ServerConfig.port = port;
        long end = System.currentTimeMillis() + 15000;
        while (!inWorld() && System.currentTimeMillis() < end) {
            // A new attempt starts only when no connection is open and none is under way, so
            // attempts never overlap; the loop keeps retrying for up to 15 seconds.
            if (!NetClient.getInstance().isConnected() && !ServerConfig.getInstance().connecting) {
                ServerConfig.getInstance().connect();
            }
            Thread.sleep(100);
        }
        assertTrue("the world with NPCs and monsters", inWorld());
        assertTrue("the account is stored", RmsStorage.user.length() > 0 && RmsStorage.password.length() > 0);
        assertEquals("the address reached is stored for the next start", "localhost:" + port,
                RmsStorage.loadString("addressSave") + ":" + (ServerAddress.parse(RmsStorage.loadString("portSave")) & 0xFFFF));
        assertEquals(40, Flags.width);
        assertTrue(Game.world.actors.contains(Assets.player) && Assets.player.charName.length() > 0);
        Actor2 elder = Game.world.findActor(2, 2); // an NPC is the game's NpcActor, its sheet from the world's icons (-9)
        assertTrue(elder instanceof NpcActor && "Village elder".equals(elder.getName()));
        assertEquals(24, IconLoader.getEntry((short) 302).image.getWidth());
        MapTile house = (MapTile) Flags.tiles.get(0); // the map's one object, the village's house, drawn from its sprite (-9's icons)
        assertTrue(Flags.tiles.size() == 1 && house.x == 14 && house.y == 20);
        Host.frames(2);
        assertEquals(64, Drawer.maxSpriteWidth);
        // Tiles are 16 pixels wide, so this width in tiles is always narrower than the screen;
        // with a 240-pixel screen, 239 >> 4 = 14 tiles, which is 224 pixels.
        final int width = Flags.width, narrow = (Game.screenWidth - 1) >> 4; // a map narrower than the screen stands in its middle, wherever the player is
        // The width is changed between frames so that no frame is drawn with a half-applied
        // change. It is restored at the end for the tests after this one.
        Host.betweenFrames(() -> Flags.width = narrow);
        Host.frames(2);
        // With the figures above, (224 - 240) / 2 = -8: the map is shifted to sit in the middle of
        // the screen.
        assertEquals("a narrow map in the middle", ((narrow << 4) - Game.screenWidth) / 2, Panel.centerX);
        Host.betweenFrames(() -> Flags.width = width);
        NetClient.getInstance().close();
    }

    /** The player's data has come (it reloads the stored account) and the world holds NPCs and monsters. */
    private static boolean inWorld() {
        boolean npc = false, monster = false;
        if (RmsStorage.user == null) {
            return false;
        }
        for (int i = 0; i < Game.world.actors.size(); i++) {
            Object o = Game.world.actors.get(i);
            // Both flags accumulate across the list; the world counts only once it holds at least
            // one NPC and at least one monster.
            npc |= o instanceof Actor2 && ((Actor2) o).isNpc();
            monster |= o instanceof Creature;
        }
        return npc && monster;
    }
}
