/*
 * Keeps small values on the device in the MIDP record store, one store per name and one record per
 * store. saveBytes overwrites the store's first record or adds one, loadBytes reads it back, and
 * the string methods wrap both with UTF-8. Every failure is swallowed, so a missing or unreadable
 * store simply loads as null. loadCharacterSettings fills the static remember, user and password
 * fields from the login record, or else from the separate user and password stores.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

public final class Storage {
    public static String userKey = "user";
    public static String passwordKey = "pass";
    public static String accountKey = "login";
    public static boolean remember;
    public static String user;
    public static String password;

    /**
     * A null array throws inside the try and is swallowed, so nothing is written.
     */
    public static void saveBytes(String name, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() > 0) {
                // Overwriting the first enumerated record keeps the store at one record instead of
                // growing it on each save.
                store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } catch (Exception e) {
        }
        // Runs after the catch, so a store that was opened is closed even when the write failed.
        close(store);
    }

    public static byte[] loadBytes(String name) {
        RecordStore store = null;
        byte[] data = null;
        try {
            // false means no store is created; a missing name throws and the method returns null.
            store = RecordStore.openRecordStore(name, false);
            if (store.getNumRecords() > 0) {
                data = store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
            }
        } catch (Exception e) {
        }
        close(store);
        return data;
    }

    public static void saveString(String name, String value) {
        try {
            saveBytes(name, value.getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }

    public static String loadString(String name) {
        byte[] data = loadBytes(name);
        try {
            // A missing record passes through as null rather than as an empty string.
            return data == null ? null : new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static void deleteRecord(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    // remembered login: the login record (remember flag, user, password) or else the single keys
    public static void loadCharacterSettings() {
        byte[] data = loadBytes(accountKey);
        try {
            // A missing record (null data) or a short one throws here, which sends control to the
            // fallback with remember false.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            remember = in.readBoolean();
            user = in.readUTF();
            password = in.readUTF();
        } catch (Exception e) {
            remember = false;
            user = loadString(userKey);
            password = loadString(passwordKey);
        }
    }

    /**
     * Accepts the null left when opening failed.
     */
    private static void close(RecordStore store) {
        try {
            if (store != null) store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
