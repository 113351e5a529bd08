/*
 * Keeps small named values in MIDP record stores, one store per name, each holding a single
 * record. saveBytes overwrites that record or adds it, and loadBytes returns it or null. save and
 * load wrap these with UTF-8 text. reset fills the static user and password, first from the login
 * record and otherwise from the separate user and pass stores. Each store that opens is closed
 * again through close. All failures are caught here, so callers see null or no change.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.rms.RecordStore;

/** The phone's record stores (RMS): one record a name; the account kept there. */
public class LocalStore {
    public static String keyUser = "user";
    public static String keyPass = "pass";
    public static String keyLogin = "login";
    /** The stored account, sent at login. */
    public static String user;
    public static String password;

    public static void saveBytes(String name, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() > 0) {
                // Only one record is used: the first id the enumeration yields is overwritten, so
                // repeated saves keep the store at a single record.
                store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } catch (Exception e) {
        }
        close(store);
    }

    public static byte[] loadBytes(String name) {
        RecordStore store = null;
        byte[] data = null;
        try {
            // A name that was never saved is not created here; opening it throws, the exception is
            // caught and null is returned.
            store = RecordStore.openRecordStore(name, false);
            if (store.getNumRecords() > 0) {
                data = store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
            }
        } catch (Exception e) {
        }
        close(store);
        return data;
    }

    public static void save(String name, String value) {
        try {
            saveBytes(name, value.getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }

    public static String load(String name) {
        byte[] data = loadBytes(name);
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

    /** Reads the account back: from the login record (remember flag, user, password), or else from the single keys. */
    public static void reset() {
        // With no login record, data is null and the ByteArrayInputStream constructor throws, so
        // the catch falls back to the single keys; a short record falls back the same way.
        byte[] data = loadBytes(keyLogin);
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // The remember flag is read only to step past its byte; its value is not kept.
            in.readBoolean();
            user = in.readUTF();
            password = in.readUTF();
        } catch (Exception e) {
            user = load(keyUser);
            password = load(keyPass);
        }
    }

    private static void close(RecordStore store) {
        try {
            // store is still null when openRecordStore failed.
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
