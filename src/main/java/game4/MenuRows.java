package game4;

/** class */
public class MenuRows {
    public static ObjectList arrange(ObjectList a0) {
        return null;
    }

}
