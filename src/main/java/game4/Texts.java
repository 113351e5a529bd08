package game4;

/** The font of the panels' titles. */
public final class Texts {
    public static FontSet titleFont = FontSet.titleFont;
}
