package unnamed;

/** The classes whose static state has been set up, by their class number. */
public class Static {
    public static boolean[] registered = new boolean[128];

    public static void regClass(int id) {
        // id must be 0 to 127; any other id throws.
        registered[id] = true;
    }
}
