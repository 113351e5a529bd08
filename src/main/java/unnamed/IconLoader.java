/*
 * Caches images by the decimal string of their id, each in an Entry whose expiry is set a minute
 * ahead. getEntry tries the bundled resource and falls back to a blank 16x16 image marked as
 * loading. load replaces an entry with an image decoded from the given bytes. reset evicts expired
 * entries and releases their enlarged copies from Graphics.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/** The icons and map images by id: those the server sent, else the resource, else a blank placeholder; and the effects' sprites. */
public final class IconLoader {
    public static Cache images = new Cache();
    public static Cache effects = new Cache();

    public static Entry getEntry(short id) {
        String key = "" + id;
        Entry e = (Entry) images.get(key);
        if (e == null) {
            e = new Entry();
            try {
                e.image = Image.createImage("/i/" + id + ".png");
            } catch (Exception ex) {
                e.image = null;
            }
            e.loading = e.image == null;
            if (e.loading) {
                e.image = Image.createRGBImage(new int[16 * 16], 16, 16, true);
            }
            images.put(key, e);
        }
        // Every lookup pushes the expiry a minute further on, so an image that is read each frame
        // never becomes stale.
        e.expireTime = Clock.now() + 60000L;
        return e;
    }

    public static void load(short id, byte[] data) {
        Entry e = new Entry();
        e.image = Image.createImage(data, 0, data.length);
        e.loading = false;
        e.expireTime = Clock.now() + 60000L;
        if (images.get("" + id) != null) {
            Graphics.release(((Entry) images.get("" + id)).image); // the icon it replaces
        }
        images.put("" + id, e);
    }

    /** Drops the images not used for a minute. */
    public static void reset() {
        long now = Clock.now();
        // The keys are collected first and removed afterwards, so the table is not changed while
        // its keys are being enumerated.
        Vector stale = new Vector();
        for (Enumeration k = images.table.keys(); k.hasMoreElements();) {
            Object key = k.nextElement();
            if (((Entry) images.table.get(key)).expireTime < now) {
                stale.addElement(key);
            }
        }
        for (int i = 0; i < stale.size(); i++) {
            Graphics.release(((Entry) images.table.remove(stale.elementAt(i))).image);
        }
    }
}
