package game4;

/** class */
public class Scroller {
    public void scrollTo(int a0) {
    }

}
