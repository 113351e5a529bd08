package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import game4.code.main.AppMain;
import org.junit.Test;

public class MapTest {

    /** A change of map: what was open over the old map closes, the world is sent again with the part definitions of the characters' looks (-52), read into Definition.cache; then back. */
    @Test
    public void mapTwoAndBackWithItsPartDefinitions() throws Exception {
        WorldTest.enterTheWorld();
        String first = Globals.mapName;
        Host.console("progress"); // the party's list over the map
        Host.frames(3);
        assertTrue(AppMain.popup.visible);
        Host.console("map 2");
        long end = System.currentTimeMillis() + 5000;
        while (Definition.cache.get(Globals.player.parts[0]) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Host.frames(2);
        assertEquals("Forest clearing", Globals.mapName);
        assertTrue("the list over the old map closed", !AppMain.popup.visible);
        Definition part = (Definition) Definition.cache.get(Globals.player.parts[0]);
        assertNotNull("the part's definition", part);
        assertEquals("its animation", Globals.player.parts[0], part.animId);
        assertEquals("its sheet", 1, part.sprites.length);
        Host.console("map 1");
        end = System.currentTimeMillis() + 5000;
        while (!first.equals(Globals.mapName) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(first, Globals.mapName);
    }
}
