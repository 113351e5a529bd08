package game4;

/** The fonts of the panels, by their use. */
public final class Fonts {
    public static FontSet normal = FontSet.normal, small = FontSet.small, header = FontSet.highlight; // the party panel's headings
    public static FontSet bold = FontSet.highlight, countFont = FontSet.small;
}
