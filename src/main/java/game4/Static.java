package game4;

/** Where a class says it is loaded (regClass); nothing is kept. */
public class Static {
    /**
     * The body is empty, so any id, repeated or not, does nothing.
     */
    public static void regClass(int id) {
    }

}
