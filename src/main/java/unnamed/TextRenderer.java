package unnamed;

/** The fonts of the panels' titles. */
public class TextRenderer {
    public static FontSet captionFont = new FontSet(2, 0xFFFFFF); // the party panel's title
}
