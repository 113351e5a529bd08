package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Settings and skill slots in the phone's storage ("setting"): what a new account's login keeps, read at the next start. */
public class SettingsTest {

    @BeforeClass
    public static void join() throws Exception {
        ChatTest.join(); // a new account: the login (-1) stores the default settings with skill 0 in slot 0
        Host.frames(20);
    }

    @Test
    public void settingsAndSkillSlotsOutliveARestart() throws Exception {
        // the game's start anew: slots and settings from storage
        GameState.loaded = false;
        // Slots are set up before settings are read, as at a fresh start.
        LocalPlayer.initSlots();
        LocalPlayer.loadSettings();
        assertEquals("the login's first skill is kept", 0, LocalPlayer.skillSlots[0].kind);
        // -1 marks an empty slot.
        assertEquals(-1, LocalPlayer.skillSlots[1].kind);

        // a record with the sound off, a size below one and skill 1 as a buff in slot 2
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        // The record is a count byte followed by ints. Index 0 (1) and index 1 (0) come back as
        // toggles[0] true and toggles[1] false. The 0 at index 4 is the level below one, which
        // reads back as the default 5. The last value, 7, is the music level.
        int[] values = {1, 0, 1, 1, 0, 7};
        out.writeByte(values.length);
        for (int v : values) out.writeInt(v);
        // Five slots follow, each a kind byte (-1 for empty) and a flag. Slot 0 holds skill 0, and
        // slot 2 holds skill 1 with the flag set as a buff.
        out.writeByte(5);
        for (int i = 0; i < 5; i++) {
            out.writeByte(i == 0 ? 0 : i == 2 ? 1 : -1);
            out.writeBoolean(i == 2);
        }
        Storage.saveBytes("setting", bytes.toByteArray());
        GameState.loaded = false;
        LocalPlayer.initSlots();
        LocalPlayer.loadSettings();
        assertEquals(1, LocalPlayer.skillSlots[2].kind);
        assertEquals("a buff's row", 1, LocalPlayer.skillSlots[2].itemRow);
        assertTrue(game2.code.main.Main.settings.toggles[0]);
        assertFalse(game2.code.main.Main.settings.toggles[1]);
        assertEquals("a level below one is the default", 5, game2.code.main.Main.settings.sfxLevel);
        assertEquals(7, game2.code.main.Main.settings.musicLevel);
    }
}
