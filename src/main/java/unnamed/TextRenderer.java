package unnamed;

/** The fonts of the panels' titles. */
public class TextRenderer {
    public static FontSet captionFont = FontSet.titleFont;
}
