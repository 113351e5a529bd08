package game4;

import java.util.Enumeration;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/** The pictures by id (a map's, an item's, a clan's badge) and the effects' drawers. */
public class ItemRegistry {
    public static Cache effectDrawers = new Cache();
    public static Cache images = new Cache();

    /** The same as lookup. */
    public static Icon get(short id) {
        return lookup(id);
    }

    /** A picture the world message (-9) brings with the map. */
    public static void loadFrame(short id, byte[] data) {
        Entry e = new Entry();
        e.image = Image.createImage(data, 0, data.length);
        // A loaded picture is kept a minute; each lookup extends it.
        e.expireAt = Clock.now() + 60000L;
        if (images.get("" + id) != null) {
            // The enlarged copy of the replaced picture is dropped with it.
            Graphics.forget(((Entry) images.get("" + id)).image); // the picture it replaces
        }
        images.put("" + id, e);
    }

    /** An item's picture by id: the server's (PacketHandler.receiveImage) once it came, else a blank placeholder that its data fills. */
    public static Icon lookup(short id) {
        String key = "" + id;
        Entry e = (Entry) images.get(key);
        // A missing picture gets a transparent 16x16 placeholder marked loading, stored so later
        // lookups return the same entry.
        if (e == null) {
            e = new Entry();
            e.loading = true;
            e.image = Image.createRGBImage(new int[16 * 16], 16, 16, true);
            images.put(key, e);
        }
        // Every lookup pushes the expiry a minute past now.
        e.expireAt = Clock.now() + 60000L;
        return e;
    }

    /** Drops the pictures not used for a minute. */
    public static void reset() {
        long now = Clock.now();
        // Keys are collected first and removed in a second pass, so the table is not changed while
        // its keys are enumerated.
        Vector stale = new Vector();
        for (Enumeration k = images.table.keys(); k.hasMoreElements();) {
            Object key = k.nextElement();
            if (((Entry) images.table.get(key)).expireAt < now) {
                stale.addElement(key);
            }
        }
        for (int i = 0; i < stale.size(); i++) {
            // The picture's enlarged copy goes with it.
            Graphics.forget(((Entry) images.table.get(stale.elementAt(i))).image);
            images.table.remove(stale.elementAt(i));
        }
    }

}
