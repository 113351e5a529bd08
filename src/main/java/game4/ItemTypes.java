package game4;

/** class */
public class ItemTypes {
    public static ObjectList names = new ObjectList();
    public static Cache types = new Cache();

}
