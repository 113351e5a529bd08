package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.Test;

/** The settings and skill slots are kept in the phone's storage across a restart. */
public class SettingsTest {

    /** A slot given a skill is saved; a new start (fresh slots) reads it back; an empty slot stays empty. */
    @Test
    public void skillSlotsComeBackAfterARestart() throws Exception {
        Host.start();
        LocalPlayer.initSlots();
        LocalPlayer.slots[2].assign((byte) 4, true);
        SettingsStore.saveData();
        // Cleared so that initSlots takes this as a start and reads the slots saved above.
        Game.loaded = false;
        LocalPlayer.initSlots(); // as at a start: new slots, read from the storage
        assertEquals(1, LocalPlayer.slots[2].damage);
        assertEquals(4, LocalPlayer.slots[2].typeId);
        assertEquals(1, LocalPlayer.slots[2].value);
        // Slot 1 was never given a skill, and -1 is an empty slot.
        assertEquals(-1, LocalPlayer.slots[1].typeId);
        assertEquals(5, SettingsStore.readInt(SettingsStore.primaryLevelKey));
    }

    /** The slots take the server's skills (-30): a slot is a buff's only for a buff; the stand-in's first skill is none. */
    @Test
    public void onlyABuffsSlotIsMarkedAsOne() throws Exception {
        Host.joinStandIn();
        Host.until(() -> Game.skills.size() > 0);
        // Slot 0 is marked a buff's, though skill 0 is kind 0, so applySlotSettings has to clear
        // the mark.
        LocalPlayer.slots[0].assign((byte) 0, true);
        LocalPlayer.applySlotSettings(); // as after the skills (-30)
        assertEquals(0, ((SkillInfo) Game.skills.get(0)).kind);
        assertEquals("not a buff's", 0, LocalPlayer.slots[0].value);
    }

    /** A new account (-1, the server's account for the phone) stores the default settings, the first skill in slot 0. */
    @Test
    public void aNewAccountStoresTheDefaultSlots() throws Exception {
        Host.joinStandIn();
        // All five slots are null, so saveData stores nothing for them and the defaults have to
        // come from -1.
        LocalPlayer.slots = new SkillSlot[5];
        SettingsStore.saveData(); // nothing stored in the slots
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The account message carries the user, then the password, as UTF strings.
        out.writeUTF(LocalStore.user);
        out.writeUTF(LocalStore.password);
        Host.receive(new Packet((byte) -1, bytes.toByteArray()));
        Game.loaded = false;
        LocalPlayer.initSlots(); // the next start reads them
        assertEquals(0, LocalPlayer.slots[0].typeId);
        assertEquals(1, LocalPlayer.slots[0].damage);
    }
}
