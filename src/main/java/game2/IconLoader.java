/*
 * Keeps decoded icons in a cache keyed by the id as a decimal string, each entry stamped with an
 * expiry a minute after its last use. get builds an entry from a packaged resource, or from a
 * blank 16x16 placeholder marked loading. loadIcon replaces an entry with image bytes received.
 * clear releases every entry whose expiry has passed.
 */
package game2;

import java.util.Enumeration;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class IconLoader {
    public static Cache images = new Cache();
    public static Cache effects = new Cache();

    // icon entry by id: server data already received, else the resource, else a blank placeholder until the server sends it
    public static Entry get(short id) {
        String key = "" + id;
        Entry e = (Entry) images.get(key);
        if (e == null) {
            e = new Entry();
            e.image = EffectSprite.load("/i/" + id + ".png");
            // loading is true only when no resource image was found, so the placeholder can be
            // told apart from a real icon.
            e.loading = e.image == null;
            if (e.loading) {
                e.image = Image.createRGBImage(new int[16 * 16], 16, 16, true);
            }
            images.put(key, e);
        }
        // Each lookup pushes the expiry forward, so icons in steady use survive clear.
        e.expireTime = GameClock.now() + 60000L;
        return e;
    }

    public static Entry load(short id) {
        return get(id);
    }

    public static void loadIcon(short id, byte[] data) {
        Entry e = new Entry();
        e.image = Image.createImage(data, 0, data.length);
        e.loading = false;
        e.expireTime = GameClock.now() + 60000L;
        if (images.get("" + id) != null) {
            Graphics.release(((Entry) images.get("" + id)).image); // the icon it replaces
        }
        images.put("" + id, e);
    }

    // drops icons not used for a minute
    public static void clear() {
        long now = GameClock.now();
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
