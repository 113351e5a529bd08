package unnamed;

/** The item attribute kinds by id. */
public class ItemTypes {
    public static Cache table = new Cache();
}
