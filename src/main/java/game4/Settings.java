package game4;

/** The game's on/off settings. */
public class Settings {
    public boolean[] options = new boolean[8];

}
