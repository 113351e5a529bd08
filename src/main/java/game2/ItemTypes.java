/*
 * Shared registries; Holder looks up types by their position in names.
 */
package game2;

public final class ItemTypes {

    public static Cache types = new Cache();
    public static ItemList names = new ItemList();
}
