package unnamed;

/** The items' looks by icon id: the icon the server sent, else the resource, else a blank placeholder. */
public class ItemRegistry {
    public static ItemDef get(short id) {
        // A new ItemDef each call; the image comes from IconLoader's table, which also renews its
        // minute.
        ItemDef def = new ItemDef();
        def.icon = IconLoader.getEntry(id).image;
        return def;
    }
}
