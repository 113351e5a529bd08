/*
 * String-keyed Hashtable; the int get turns its key into the decimal string, so get(5) finds what
 * put stored under "5".
 */
package game2;

import java.util.Hashtable;

public class Cache {
    public Hashtable table = new Hashtable();

    public final Object get(String key) {
        return table.get(key);
    }

    public final Object get(int key) {
        return table.get("" + key);
    }

    public final void put(String key, Object value) {
        table.put(key, value);
    }

    public final void remove(String key) {
        table.remove(key);
    }
}
