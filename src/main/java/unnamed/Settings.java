package unnamed;

/** The player's settings, kept in RMS by {@link SettingsStore}. */
public class Settings {
    /** The on/off options: 0 and 1 sound, 2 hides other players' chat bubbles, 3 auto-attack. */
    public boolean[] options = new boolean[4];
    /**
     * SettingsStore keeps its own values and never reads or writes this field.
     */
    public int primaryLevel;
    public int secondaryLevel;
}
