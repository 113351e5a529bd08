/*
 * Stores objects in a Hashtable under string keys.
 */
package unnamed;

import java.util.Hashtable;

/** Objects kept by name (definitions, templates, images). */
public class Cache {
    public Hashtable table = new Hashtable();

    public Object get(String key) {
        return table.get(key);
    }

    /**
     * Uses the decimal string of the number, so get(5) finds what was put under "5".
     */
    public Object get(int key) {
        return table.get(String.valueOf(key));
    }

    public void put(String key, Object value) {
        table.put(key, value);
    }

    public void remove(String key) {
        table.remove(key);
    }
}
