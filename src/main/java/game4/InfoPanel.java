package game4;

/** A page of the item window: its caption. */
public class InfoPanel {
    public String caption;

}
