package unnamed;

/** A model of the object definitions: its frames. */
public class Profile {
    /**
     * Nothing here fills it; it stays null until assigned.
     */
    public Part[] frames;
}
