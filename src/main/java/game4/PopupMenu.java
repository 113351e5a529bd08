package game4;

/** class */
public class PopupMenu {
    public boolean visible;

    public void open(ObjectList a0) {
    }

}
