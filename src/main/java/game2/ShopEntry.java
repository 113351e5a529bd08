/*
 * Plain holder of a title string and an array of text lines.
 */
package game2;

public final class ShopEntry {

    public String title;
    public String[] lines;
}
