package game4;

/** static registry of images/effect drawers by id */
public class ItemRegistry {
    public static Cache effectDrawers = new Cache();
    public static Cache images = new Cache();

    public static ItemDef get(short a0) {
        return null;
    }

    public static void loadFrame(short a0, byte[] a1) {
    }

    public static ItemDef lookup(short a0) {
        return null;
    }

    public static void reset() {
    }

}
