/*
 * Keeps six integer settings in memory, indexed by the KEY constants, with defaults from DEFAULTS.
 * It persists them, followed by the skill slots, in the record store "setting". The layout is a
 * count byte and that many ints, then a slot count byte and, for each slot, a type byte and a
 * boolean. load reads this layout and save writes it through Storage.saveBytes.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;


public final class SettingsStore {
    public static final int KEY_MUSIC = 0;
    public static final int KEY_SOUND = 1;
    public static final int KEY_VIBRATE = 3;
    public static final int KEY_SFX_LEVEL = 4;
    public static final int KEY_MUSIC_LEVEL = 5;
    private static final String NAME = "setting";
    private static final int[] DEFAULTS = {1, 1, 1, 1, 5, 5};
    /**
     * Working copy, so changes never alter DEFAULTS.
     */
    private static int[] values = copyDefaults();
    private static RecordStore store;

    public static RecordStore open() {
        try {
            // If opening fails, store stays null and the caller's use of it throws.
            if (store == null) store = RecordStore.openRecordStore(NAME, true);
        } catch (Exception e) {
        }
        return store;
    }

    // reads the stored settings into memory, and the skill slots into LocalPlayer.skillSlots, and closes the store
    public static void load() {
        values = copyDefaults();
        byte[] data = null;
        try {
            if (open().getNumRecords() > 0) {
                // Only the first record the enumeration returns is read.
                data = store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
            }
            // With no record, data is null and building the stream throws, so every setting keeps
            // its default.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // A shorter stored list leaves the remaining keys at their defaults.
            int n = Math.min(in.readByte(), values.length);
            for (int i = 0; i < n; i++) {
                values[i] = in.readInt();
            }
            // then the skill slots (made by LocalPlayer.initSlots): type (-1 none) and whether a buff
            for (int i = 0, quantity = in.readByte(); i < quantity; i++) {
                byte type = in.readByte();
                boolean buff = in.readBoolean();
                // Slots of type -1, and slots past the end of LocalPlayer.skillSlots, are skipped.
                if (type >= 0 && i < LocalPlayer.skillSlots.length) LocalPlayer.skillSlots[i].assign(type, buff);
            }
        } catch (Exception e) {
        }
        // The store is closed whether or not reading succeeded, and loading is then marked done.
        close();
        GameState.loaded = true;
    }

    public static int readInt(int key) {
        // The key must be 0 to 5; index 2 has no named constant.
        return values[key];
    }

    public static void reset() {
        values = copyDefaults();
        save();
    }

    private static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(values.length);
            for (int i = 0; i < values.length; i++) {
                out.writeInt(values[i]);
            }
            // With no slot array, a zero slot count is written.
            SkillSlot[] skillSlots = LocalPlayer.skillSlots == null ? new SkillSlot[0] : LocalPlayer.skillSlots;
            out.writeByte(skillSlots.length);
            for (int i = 0; i < skillSlots.length; i++) {
                // A slot stores its kind only in state 1, otherwise -1, and the buff flag is true
                // when itemRow is 1; load reads these back as type and buff.
                out.writeByte(skillSlots[i] != null && skillSlots[i].state == 1 ? skillSlots[i].kind : -1);
                out.writeBoolean(skillSlots[i] != null && skillSlots[i].itemRow == 1);
            }
            Storage.saveBytes(NAME, bytes.toByteArray());
        } catch (Exception e) {
        }
    }

    private static void close() {
        try {
            if (store != null) store.closeRecordStore();
        } catch (Exception e) {
        }
        // store is cleared even when closing fails, so the next open reopens it.
        store = null;
    }

    private static int[] copyDefaults() {
        int[] copy = new int[DEFAULTS.length];
        System.arraycopy(DEFAULTS, 0, copy, 0, copy.length);
        return copy;
    }
}
