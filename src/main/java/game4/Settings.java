package game4;

/** class */
public class Settings {
    public boolean[] options = new boolean[8];

}
