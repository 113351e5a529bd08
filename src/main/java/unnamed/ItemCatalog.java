package unnamed;

/** The catalog of items the server sends (-34), by id, and the names of the stats and states (StatusTag). */
public class ItemCatalog {
    public static Cache entries = new Cache();
    /**
     * Holder looks names up by position, so the order matters.
     */
    public static EntityList names = new EntityList();
}
