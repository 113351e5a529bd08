package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game4.code.main.AppMain;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.Test;

public class SettingsTest {

    /** The settings record as the game keeps it (flag 1 off, the given limit), with skill 1 as a buff in slot 2. */
    static void storeSettings(int limit) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The count byte comes first and then one int per value; the fifth value is the limit.
        int[] values = {1, 0, 1, 1, limit, 5};
        out.writeByte(values.length);
        for (int v : values) out.writeInt(v);
        out.writeByte(5);
        for (int i = 0; i < 5; i++) {
            // Slot 0 holds skill 0, slot 2 holds skill 1, and -1 leaves every other slot empty.
            out.writeByte(i == 0 ? 0 : i == 2 ? 1 : -1);
            out.writeBoolean(i == 2);
        }
        Prefs.putBytes("setting", bytes.toByteArray());
    }

    /** The game's start anew reads the settings and the skill slots it stored; a limit below one is the default. */
    @Test
    public void settingsAndSkillSlotsOutliveARestart() throws Exception {
        WorldTest.enterTheWorld();
        assertEquals("the login stores slot 0's skill", 0, Hero.slots[0].skillId);
        storeSettings(7);
        // The flag is cleared before each reload, so the slots and settings come only from the
        // stored record.
        Globals.hasSave = false;
        Hero.initSlots();
        Hero.loadSettings();
        assertEquals(0, Hero.slots[0].skillId);
        assertEquals(1, Hero.slots[2].skillId);
        assertEquals("a buff's lane", 1, Hero.slots[2].lane);
        assertEquals(-1, Hero.slots[1].skillId);
        assertEquals(7, AppMain.options.limitA);
        assertFalse(AppMain.options.toggles[1]);
        assertTrue(AppMain.options.toggles[0]);
        // A limit of 0 is below one, so the load has to fall back to 5.
        storeSettings(0);
        Globals.hasSave = false;
        Hero.initSlots();
        Hero.loadSettings();
        assertEquals(5, AppMain.options.limitA);
        // Puts the slots back for the tests that come after.
        Hero.resetSlots();
    }
}
