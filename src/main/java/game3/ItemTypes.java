/*
 * Shared static stores: a cache of item types and a list of states.
 */
package game3;

public final class ItemTypes {

    public static Cache types = new Cache();
    public static ObjectList states = new ObjectList();
}
