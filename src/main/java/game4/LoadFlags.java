package game4;

/** class */
public class LoadFlags {
    public static boolean initialized;

    public void close() {
    }

    public static LoadFlags getInstance() {
        return null;
    }

}
