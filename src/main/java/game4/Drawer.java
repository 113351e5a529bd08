package game4;

/** class */
public class Drawer {
    public void load(byte[] a0) {
    }

}
