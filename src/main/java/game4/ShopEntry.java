package game4;

/** class (title, String[] lines) */
public class ShopEntry {
    public String[] lines;
    public String title;

}
