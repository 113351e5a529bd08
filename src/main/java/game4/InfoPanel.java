package game4;

/** class */
public class InfoPanel {
    public String caption;

}
