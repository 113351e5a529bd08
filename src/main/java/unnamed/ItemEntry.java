package unnamed;

/** A titled section of lines: a help page's, a trade's item with its notes. */
public class ItemEntry {
    /**
     * Each string is one line as given; nothing here wraps them.
     */
    public String[] lines;
    public String title;
}
