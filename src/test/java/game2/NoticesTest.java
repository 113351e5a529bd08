package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in's notice (-41), timer (-45) and change of map (map 2: the world again, -9) as the game shows them. */
public class NoticesTest {

    @BeforeClass
    public static void join() throws Exception {
        ChatTest.join();
        Host.frames(20);
    }

    @Test
    public void aNoticeATimerAndAChangeOfMapAreShown() throws Exception {
        String me = Assets.player.name;
        int lines = GameCanvas.messageLog.actions.size();
        Host.console("notice @" + me + " Hello notice");
        Host.console("timer @" + me + " 20 Boss soon");
        long end = System.currentTimeMillis() + 5000;
        while ((Assets.timedMessage == null || GameCanvas.messageLog.actions.size() == lines) && System.currentTimeMillis() < end) Thread.sleep(20);
        Object[] line = (Object[]) GameCanvas.messageLog.actions.get(GameCanvas.messageLog.actions.size() - 1);
        assertEquals("Hello notice", line[1]);
        assertNotNull("the timer's bar", Assets.timedMessage);

        String map = Assets.mapName;
        Host.console("map 2");
        end = System.currentTimeMillis() + 5000;
        while (Assets.mapName.equals(map) && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals("Forest clearing", Assets.mapName);
        end = System.currentTimeMillis() + 5000;
        while (!GameCanvas.screen.units.contains(Assets.player) && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue("the player is in the new map", GameCanvas.screen.units.contains(Assets.player));
        Host.console("map 1");
    }
}
