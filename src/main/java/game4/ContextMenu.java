package game4;

/** class */
public class ContextMenu {
    public void show(ObjectList a0) {
    }

}
