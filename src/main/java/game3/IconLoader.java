/*
 * Keeps icon entries in a cache keyed by the id's decimal string. getEntry builds a missing entry
 * from a bundled resource or a blank 16x16 placeholder, and load replaces an entry with image
 * bytes from the server. reset evicts entries whose expiry time has passed. Each lookup or load
 * sets expiry a minute ahead, so reset drops only icons not touched for 60000 clock units.
 */
package game3;

import java.util.Enumeration;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class IconLoader {
    public static Cache icons = new Cache();
    public static Cache effects = new Cache();

    // icon entry by id: server data already received, else the resource, else a blank placeholder until the server sends it
    public static Entry getEntry(short id) {
        String key = "" + id;
        Entry e = (Entry) icons.get(key);
        if (e == null) {
            e = new Entry();
            e.image = EffectSprite.load("/i/" + id + ".png");
            e.loading = e.image == null;
            if (e.loading) {
                // A new int array is all zero, so with alpha processing on the placeholder is
                // fully transparent; loading stays true to show that the server's art is still
                // due.
                e.image = Image.createRGBImage(new int[16 * 16], 16, 16, true);
            }
            icons.put(key, e);
        }
        // Refreshed on every lookup, cached or new, so any icon still in use never reaches reset's
        // cutoff.
        e.expireAt = Clock.now() + 60000L;
        return e;
    }

    public static Icon getIcon(short id) {
        return getEntry(id);
    }

    public static void load(short id, byte[] data) {
        Entry e = new Entry();
        e.image = Image.createImage(data, 0, data.length);
        e.loading = false;
        e.expireAt = Clock.now() + 60000L;
        if (icons.get("" + id) != null) {
            // The old entry's image is released before its key is overwritten, because after put
            // the old entry can no longer be reached.
            Graphics.release(((Entry) icons.get("" + id)).image); // the icon it replaces
        }
        icons.put("" + id, e);
    }

    // drops icons not used for a minute
    public static void reset() {
        long now = Clock.now();
        Vector stale = new Vector();
        // Keys are gathered first and removed in a second loop, so the hashtable is never changed
        // while it is being enumerated.
        for (Enumeration k = icons.table.keys(); k.hasMoreElements();) {
            Object key = k.nextElement();
            if (((Entry) icons.table.get(key)).expireAt < now) {
                stale.addElement(key);
            }
        }
        for (int i = 0; i < stale.size(); i++) {
            Graphics.release(((Entry) icons.table.remove(stale.elementAt(i))).image);
        }
    }
}
