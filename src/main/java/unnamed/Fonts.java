package unnamed;

/** The text styles of the panels and dialogs, by their use. */
public class Fonts {
    /**
     * Read once when Fonts loads; later reassigning a FontSet field does not change these.
     */
    public static FontSet dialog = FontSet.normal;
    public static FontSet text = FontSet.normal;
    public static FontSet small = FontSet.small;
    public static FontSet numbers = FontSet.small; // item counts
    public static FontSet header = FontSet.headerFont;
    public static FontSet headerFont = FontSet.highlightFont; // the party panel's headings and titles
    public static FontSet title = FontSet.titleFont;
}
