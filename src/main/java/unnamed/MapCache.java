package unnamed;

/** The map objects kept for the map shown; emptied at a change of map. */
public class MapCache {
    public static Cache objects = new Cache();
}
