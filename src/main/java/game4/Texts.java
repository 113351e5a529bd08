package game4;

/** The font of the panels' titles. */
public final class Texts {
    /**
     * 0xFFFFFF is white; one shared FontSet is made when the class loads.
     */
    public static FontSet titleFont = new FontSet(2, 0xFFFFFF); // the party panel's title
}
