package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.Test;

/** The stand-in defeats the character (-15): the player lies dead; 5 s later the world is sent again and it stands at the start. */
public class DeathTest {

    @Test
    public void theDefeatedPlayerComesBack() throws Exception {
        Host.joinStandIn();
        defeat(Game.player.id);
        // The server sends the defeat soon after it; three seconds bound the wait.
        long end = System.currentTimeMillis() + 3000;
        while (!Game.player.isDead() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("dead", Game.player.isDead());
        GameCanvas.closeDialog(); // "You were defeated ..."
        int x = Game.player.posX;
        tapBeside();
        assertEquals("a fallen player does not walk", x, Game.player.posX);
        // The world comes back 5 s after the defeat; 9 s leaves room for the delay and the frames
        // that apply it.
        end = System.currentTimeMillis() + 9000;
        while (Game.player.isDead() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse("back", Game.player.isDead());
        // The character stands again at the start, (96, 128).
        assertEquals(96, Game.player.posX);
        assertEquals(128, Game.player.posY);
        // Up to three tries, since a box shown with the return swallows the first tap.
        for (int i = 0; i < 3 && Game.player.posX == 96; i++) {
            GameCanvas.closeDialog(); // a word of the server's that came with the return would take the tap
            tapBeside();
        }
        assertTrue("back on its feet, it walks", Game.player.posX != 96);
    }

    /** A tap on the ground two tiles right of the player, then a few frames. */
    private static void tapBeside() throws Exception {
        // Map coordinates become screen pixels as (map - panel origin) * scale; with posX 96,
        // Panel.left 0 and scale 2, the tap lands at x = (96 + 32) * 2 = 256, two tiles to the
        // right.
        int px = (Game.player.posX + 32 - Panel.left) * Graphics.scale, py = (Game.player.posY - Panel.top) * Graphics.scale;
        code.main.App.canvas.pointerPressed(px, py);
        code.main.App.canvas.pointerReleased(px, py);
        Host.frames(15);
    }

    /** Another character defeated (-15 type 0) lies fallen in the world: state 3, which stops its blows (ChaseBehavior). */
    @Test
    public void anotherDefeatedCharacterLiesFallen() throws Exception {
        Host.joinStandIn();
        PartyTest.Peer peer = new PartyTest.Peer("localhost", ServerConfig.port);
        try {
            assertTrue("the other character", Host.until(() -> ProfileTest.other(peer.name) != null));
            Player other = ProfileTest.other(peer.name);
            defeat(other.id);
            // Both are required: action 3 stops the character's blows, and isDead marks it as
            // fallen.
            assertTrue("fallen", Host.until(() -> other.getAction() == 3 && other.isDead()));
        } finally {
            peer.socket.close();
        }
    }

    /** The stand-in's own defeat of the character of this id (its World.die, under its lock). */
    private static void defeat(int id) throws Exception {
        // The server's classes run in this same JVM; chara is private and looks up a character by
        // its id.
        Class<?> server = Class.forName("gameserver.GameServer"), world = Class.forName("gameserver.World");
        Method chara = server.getDeclaredMethod("chara", int.class);
        chara.setAccessible(true);
        Object c = chara.invoke(null, id);
        Method die = world.getDeclaredMethod("die", c.getClass());
        die.setAccessible(true);
        Field lock = server.getDeclaredField("LOCK");
        lock.setAccessible(true);
        // Taking the server's LOCK keeps die from running while the server's own loop changes the
        // same world.
        synchronized (lock.get(null)) {
            die.invoke(null, c);
        }
    }
}
