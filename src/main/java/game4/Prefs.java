/*
 * Stores and reads one byte record per named MIDP record store. putBytes overwrites the store's
 * record or adds the first one, getBytes returns that record or null, and the string helpers wrap
 * both with UTF-8. Failures are caught and dropped, so a caller sees only a missing value or an
 * unsaved one. loadCharacterData fills the shared static user and password, first from the
 * accounts record and otherwise from the separate user and pass stores.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

/** The game's storage in MIDP record stores (RMS): the account and downloaded data. */
public final class Prefs {
    public static String userKey = "user";
    public static String passKey = "pass";
    public static String accountsKey = "login";
    public static String user;
    public static String password;

    public static void putBytes(String name, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() > 0) {
                // One record per store is kept: the first id the enumeration yields is
                // overwritten, so a second put replaces the value instead of appending another
                // record.
                store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } catch (Exception e) {
        }
        // Placed after the catch so the store is closed even when opening or writing failed; close
        // ignores a null store.
        close(store);
    }

    public static byte[] getBytes(String name) {
        RecordStore store = null;
        byte[] data = null;
        try {
            // With false, a missing store throws instead of being created, which lands in the
            // catch and leaves data null.
            store = RecordStore.openRecordStore(name, false);
            if (store.getNumRecords() > 0) {
                data = store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
            }
        } catch (Exception e) {
        }
        close(store);
        return data;
    }

    /**
     * A null value throws inside the try, so nothing is written.
     */
    public static void putString(String name, String value) {
        try {
            putBytes(name, value.getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }

    public static String getString(String name) {
        byte[] data = getBytes(name);
        try {
            return data == null ? null : new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static void delete(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    // the stored account: the accounts record (remember flag, user, password) or else the single keys
    public static void loadCharacterData() {
        byte[] data = getBytes(accountsKey);
        try {
            // When the accounts store is missing, data is null and the stream constructor throws,
            // which takes the fallback below; a record too short for both strings also ends there.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // The leading flag is read only to step past it to the user name.
            in.readBoolean();
            user = in.readUTF();
            password = in.readUTF();
        } catch (Exception e) {
            user = getString(userKey);
            password = getString(passKey);
        }
    }

    private static void close(RecordStore store) {
        try {
            if (store != null) store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
