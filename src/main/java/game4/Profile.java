package game4;

/** A template of frames that Definitions share. */
public class Profile {
    /**
     * The template's frames; Definitions that share this profile see the same array.
     */
    public Part[] frames;
}
