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
        Class<?> server = Class.forName("gameserver.GameServer"), world = Class.forName("gameserver.World");
        Method chara = server.getDeclaredMethod("chara", int.class);
        chara.setAccessible(true);
        Object c = chara.invoke(null, (int) Game.player.id);
        Method die = world.getDeclaredMethod("die", c.getClass());
        die.setAccessible(true);
        Field lock = server.getDeclaredField("LOCK");
        lock.setAccessible(true);
        synchronized (lock.get(null)) {
            die.invoke(null, c);
        }
        long end = System.currentTimeMillis() + 3000;
        while (!Game.player.isDead() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("dead", Game.player.isDead());
        end = System.currentTimeMillis() + 9000;
        while (Game.player.isDead() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse("back", Game.player.isDead());
        assertEquals(96, Game.player.posX);
        assertEquals(128, Game.player.posY);
        GameCanvas.closeDialog(); // "You were defeated ..."
    }
}
