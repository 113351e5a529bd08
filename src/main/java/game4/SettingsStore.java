/*
 * Keeps six integer settings, read by index through readInt, and the hero's skill slots in the
 * record store "setting". Calling open and then close loads them: close parses the record, assigns
 * the saved skills to Hero.slots and releases the store. reset writes the defaults together with
 * the current slots through Prefs.putBytes. The record holds a count byte and that many ints, then
 * a slot-count byte and, for each slot, a skill byte and a buff boolean.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStore;

/** The player's settings and skill slots in the record store "setting", kept over a restart. */
public class SettingsStore {
    public static final int KEY_FLAG_0 = 0;
    public static final int KEY_FLAG_1 = 1;
    public static final int KEY_FLAG_3 = 3;
    public static final int KEY_LIMIT_A = 4;
    public static final int KEY_LIMIT_B = 5;
    private static final String NAME = "setting";
    /**
     * Indexed by the KEY_ constants; index 2 has a default but no named key.
     */
    private static final int[] DEFAULTS = {1, 1, 1, 1, 5, 5};
    private static int[] values = (int[]) DEFAULTS.clone();
    private static RecordStore store;

    public static void open() {
        try {
            if (store == null) store = RecordStore.openRecordStore(NAME, true);
        } catch (Exception e) {
        }
    }

    // reads the stored settings, and the skill slots into Hero.slots, from the open store, and closes it
    public static void close() {
        // Defaults go in first, so any value the record lacks keeps its default. For example, a
        // record listing 4 values leaves both limits at 5.
        values = (int[]) DEFAULTS.clone();
        try {
            byte[] data = null;
            if (store.getNumRecords() > 0) {
                data = store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // The stored count is capped at six; a negative count reads no values.
            int n = Math.min(in.readByte(), values.length);
            for (int i = 0; i < n; i++) {
                values[i] = in.readInt();
            }
            // then the skill slots: skill (-1 none) and whether a buff
            for (int i = 0, count = in.readByte(); i < count; i++) {
                byte skill = in.readByte();
                boolean buff = in.readBoolean();
                // Saved slots past the end of Hero.slots are read and then dropped.
                if (skill >= 0 && i < Hero.slots.length) Hero.slots[i].assign(skill, buff);
            }
        } catch (Exception e) {
        }
        try {
            if (store != null) store.closeRecordStore();
        } catch (Exception e) {
        }
        store = null;
        // Set even when reading failed and the defaults were kept.
        Globals.hasSave = true;
    }

    public static int readInt(int key) {
        return values[key];
    }

    /**
     * Also saves the slots, so the defaults written here go together with the hero's present skill
     * layout.
     */
    public static void reset() {
        values = (int[]) DEFAULTS.clone();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(values.length);
            for (int i = 0; i < values.length; i++) {
                out.writeInt(values[i]);
            }
            Slot[] slots = Hero.slots == null ? new Slot[0] : Hero.slots;
            out.writeByte(slots.length);
            for (int i = 0; i < slots.length; i++) {
                // A slot saves its skill only when its state is 1, and otherwise -1, so it loads
                // back empty; the buff flag is lane == 1.
                out.writeByte(slots[i] != null && slots[i].state == 1 ? slots[i].skillId : -1);
                out.writeBoolean(slots[i] != null && slots[i].lane == 1);
            }
            // putBytes opens its own handle by name, so this write does not depend on open().
            Prefs.putBytes(NAME, bytes.toByteArray());
        } catch (Exception e) {
        }
    }
}
