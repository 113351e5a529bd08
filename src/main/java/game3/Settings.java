package game3;

/** The player's settings: loaded from storage by Player.loadSettings. */
public final class Settings {
    /**
     * Player.loadSettings fills indices 0, 1 and 3; index 2 and options are not loaded there.
     */
    public boolean[] enabled = new boolean[4];
    public int maxItems = 5;
    public int maxRows = 5;
    public boolean[] options = new boolean[4];
}
