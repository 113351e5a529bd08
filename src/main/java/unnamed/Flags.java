package unnamed;

/** The map: its id, its size in 16-pixel tiles, its cells, and the layers of marked tiles. */
public class Flags {
    public static int mapId = -1;
    public static int mapWidth;
    public static int mapHeight;
    /** Map cells: data[0] width, data[1] height, then one type byte per cell, row by row (1 a wall). */
    public static byte[] cells;
    /** Cells of type 1, 2 and 3 (map data and NPC tiles), keyed by "row * mapWidth + column". */
    public static Cache firstLayer = new Cache();
    public static Cache secondLayer = new Cache();
    public static Cache thirdLayer = new Cache();
    /** The map's objects (houses, trees), drawn over its ground. */
    public static EntityList objects = new EntityList();
    public static boolean peaceMode;
    public static boolean pvp;
    public static byte weather;

    /**
     * Leaves mapId, the size and weather as they are; load sets the id and size itself.
     */
    public static void reset() {
        firstLayer.table.clear();
        secondLayer.table.clear();
        thirdLayer.table.clear();
        objects.clear();
        cells = null;
        pvp = false;
        peaceMode = false;
    }

    public static void load(short id, byte[] data) {
        reset();
        mapId = id;
        // The size stays zero unless the data holds both size bytes, so empty or null data reads
        // no cells.
        mapWidth = mapHeight = 0;
        if (data != null && data.length >= 2) {
            // Masking with 0xFF reads each size as 0..255, never negative.
            mapWidth = data[0] & 0xFF;
            mapHeight = data[1] & 0xFF;
            cells = data;
            // The loop also stops at the data's end, so short data marks only the cells it holds.
            for (int i = 0; i < mapWidth * mapHeight && i + 2 < data.length; i++) {
                // The cell's type byte serves as both the layer choice and the stored value.
                addNpc((short) (i % mapWidth), (short) (i / mapWidth), data[i + 2], data[i + 2]);
            }
            // after the cells, the objects: a count (short), then each one's tile (2 bytes), sprite (short) and the sprite's offset (2 bytes)
            int at = 2 + mapWidth * mapHeight;
            // A big-endian count; 0 when the data ends before it.
            int count = data.length >= at + 2 ? (data[at] & 0xFF) << 8 | data[at + 1] & 0xFF : 0;
            // Each object takes 6 bytes; a last record cut short is skipped.
            for (int i = 0, o = at + 2; i < count && o + 6 <= data.length; i++, o += 6) {
                short sprite = (short) ((data[o + 2] & 0xFF) << 8 | data[o + 3] & 0xFF);
                SpriteOffset offset = new SpriteOffset();
                offset.dx = data[o + 4];
                offset.dy = data[o + 5];
                WorldObject.labelCache.put(String.valueOf(sprite + Drawer.spriteBase), offset);
                objects.add(new WorldObject(data[o] & 0xFF, data[o + 1] & 0xFF, sprite));
            }
        }
    }

    /** Marks a tile in the layer of its type. */
    public static void addNpc(short x, short y, byte type, byte value) {
        Cache layer = type == 1 ? firstLayer : type == 2 ? secondLayer : type == 3 ? thirdLayer : null;
        if (layer != null) {
            // Example: column 3, row 2 on a 10-wide map is key "23".
            layer.put(String.valueOf(y * mapWidth + x), new Byte(value));
        }
    }

    /** Whether a tile can be walked on: cells of type 1 are walls. */
    public static boolean isFree(int cell) {
        // The + 2 skips the size bytes; with no map, or past the data, a cell counts as free.
        return cells == null || cell + 2 >= cells.length || cells[cell + 2] != 1;
    }
}
