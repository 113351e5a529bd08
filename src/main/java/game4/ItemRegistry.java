package game4;

import javax.microedition.lcdui.Image;

/** static registry of images/effect drawers by id */
public class ItemRegistry {
    public static Cache effectDrawers = new Cache();
    public static Cache images = new Cache();

    public static ItemDef get(short a0) {
        return null;
    }

    public static void loadFrame(short a0, byte[] a1) {
    }

    /** An item's picture by id, after game3's IconLoader.getEntry: the server's (PacketHandler.receiveImage) once it came, else a blank placeholder that its data fills. */
    public static ItemDef lookup(short id) {
        String key = "" + id;
        Entry e = (Entry) images.get(key);
        if (e == null) {
            e = new Entry();
            e.loading = true;
            e.image = Image.createRGBImage(new int[16 * 16], 16, 16, true);
            images.put(key, e);
        }
        e.expireAt = Clock.now() + 60000L;
        return e;
    }

    public static void reset() {
    }

}
