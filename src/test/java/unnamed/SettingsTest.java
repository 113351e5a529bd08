package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The settings and skill slots are kept in the phone's storage across a restart. */
public class SettingsTest {

    /** A slot given a skill is saved; a new start (fresh slots) reads it back; an empty slot stays empty. */
    @Test
    public void skillSlotsComeBackAfterARestart() throws Exception {
        Host.start();
        GameScreen.initSlots();
        GameScreen.slots[2].assign((byte) 4, true);
        RecordStore.saveData();
        Game.loaded = false;
        GameScreen.initSlots(); // as at a start: new slots, read from the storage
        assertEquals(1, GameScreen.slots[2].damage);
        assertEquals(4, GameScreen.slots[2].typeId);
        assertEquals(1, GameScreen.slots[2].value);
        assertEquals(-1, GameScreen.slots[1].typeId);
        assertEquals(5, RecordStore.readInt(RecordStore.primaryLevelKey));
    }
}
