package game4;

/** A titled block of text lines. */
public class ShopEntry {
    /**
     * The block's body, one entry per line, under title.
     */
    public String[] lines;
    public String title;

}
