package game4;

/** The item kinds by id and the names of the items' stats (-34). */
public class ItemTypes {
    /**
     * Indexed by a stat's id (Holder.id).
     */
    public static ObjectList names = new ObjectList();
    public static Cache types = new Cache();

}
