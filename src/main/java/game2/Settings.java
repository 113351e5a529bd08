package game2;

/** The player's settings: loaded from storage by LocalPlayer.loadSettings. */
public final class Settings {
    /**
     * Both levels start at 5; the flag arrays start all false.
     */
    public boolean[] toggles = new boolean[4];
    public int sfxLevel = 5;
    public int musicLevel = 5;
    public boolean[] options = new boolean[4];
}
