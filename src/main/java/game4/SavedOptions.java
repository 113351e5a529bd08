package game4;

/** The options kept in the record store: two limits and a few toggles. */
public class SavedOptions {
    public int limitA;
    public int limitB;
    /**
     * Four toggles, at indexes 0 to 3.
     */
    public boolean[] toggles = new boolean[4];

}
