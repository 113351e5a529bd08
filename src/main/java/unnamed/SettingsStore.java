/*
 * Holds six int settings in memory, starting from DEFAULTS, together with the stored skill slots
 * as two parallel arrays. The record is written as a count byte followed by that many ints, then a
 * slot count byte and, for each slot, a type byte and a boolean. loadData has to run before
 * loadSlots, and loadSlots needs LocalPlayer.slots to exist already.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStore;

/** The player's settings and skill slots, kept in the phone's storage (RMS record "setting") across restarts. */
public class SettingsStore {
    public static final int optionKey0 = 0;
    public static final int optionKey1 = 1;
    public static final int optionKey3 = 3;
    public static final int primaryLevelKey = 4;
    public static final int secondaryLevelKey = 5;
    private static final String NAME = "setting";
    /**
     * One default for each key 0..5; index 2 has no named constant.
     */
    private static final int[] DEFAULTS = {1, 1, 1, 1, 5, 5};
    private static int[] values = copyDefaults();
    /** The stored slots: type (-1 none) and whether a buff, each. */
    private static byte[] slotTypes = new byte[0];
    private static boolean[] slotBuffs = new boolean[0];

    /** Reads the stored settings and slots into memory. */
    public static void loadData() {
        // Resetting first means a missing or short record leaves the remaining settings at their
        // defaults.
        values = copyDefaults();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(LocalStore.loadBytes(NAME)));
            int n = Math.min(in.readByte(), values.length);
            for (int i = 0; i < n; i++) {
                values[i] = in.readInt();
            }
            int count = in.readByte();
            slotTypes = new byte[count];
            slotBuffs = new boolean[count];
            for (int i = 0; i < count; i++) {
                slotTypes[i] = in.readByte();
                slotBuffs[i] = in.readBoolean();
            }
        } catch (Exception e) {
        }
        // This flag is set whether or not the read succeeded.
        Game.loaded = true;
    }

    /** The stored slots into LocalPlayer.slots (made by LocalPlayer.initSlots). */
    public static void loadSlots() {
        for (int i = 0; i < slotTypes.length && i < LocalPlayer.slots.length; i++) {
            // A type of -1 marks an empty slot, which is skipped.
            if (slotTypes[i] >= 0) {
                LocalPlayer.slots[i].assign(slotTypes[i], slotBuffs[i]);
            }
        }
    }

    public static int readInt(int key) {
        // The key must be 0..5; there is no bounds check.
        return values[key];
    }

    /** Writes the settings and the skill slots as they are now. */
    public static void saveData() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(values.length);
            for (int i = 0; i < values.length; i++) {
                out.writeInt(values[i]);
            }
            // When there are no slots yet, a zero slot count is written.
            SkillSlot[] slots = LocalPlayer.slots == null ? new SkillSlot[0] : LocalPlayer.slots;
            out.writeByte(slots.length);
            for (int i = 0; i < slots.length; i++) {
                // A slot's type is stored only when its damage is 1; otherwise -1 is written,
                // which loadSlots skips.
                out.writeByte(slots[i] != null && slots[i].damage == 1 ? slots[i].typeId : -1);
                out.writeBoolean(slots[i] != null && slots[i].value == 1);
            }
            LocalStore.saveBytes(NAME, bytes.toByteArray());
        } catch (Exception e) {
        }
    }

    private static int[] copyDefaults() {
        int[] copy = new int[DEFAULTS.length];
        // The copy keeps later edits to values from changing DEFAULTS.
        System.arraycopy(DEFAULTS, 0, copy, 0, copy.length);
        return copy;
    }
}
