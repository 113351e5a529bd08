package game4;

/** class */
public class SavedOptions {
    public int limitA;
    public int limitB;
    public boolean[] toggles = new boolean[4];

}
