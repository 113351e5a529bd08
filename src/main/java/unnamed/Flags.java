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
    public static boolean peaceMode;
    public static boolean pvp;
    public static byte weather;

    public static void reset() {
        firstLayer.table.clear();
        secondLayer.table.clear();
        thirdLayer.table.clear();
        cells = null;
        pvp = false;
        peaceMode = false;
    }

    public static void load(short id, byte[] data) {
        reset();
        mapId = id;
        mapWidth = mapHeight = 0;
        if (data != null && data.length >= 2) {
            mapWidth = data[0] & 0xFF;
            mapHeight = data[1] & 0xFF;
            cells = data;
            for (int i = 0; i < mapWidth * mapHeight && i + 2 < data.length; i++) {
                addNpc((short) (i % mapWidth), (short) (i / mapWidth), data[i + 2], data[i + 2]);
            }
        }
    }

    /** Marks a tile in the layer of its type. */
    public static void addNpc(short x, short y, byte type, byte value) {
        Cache layer = type == 1 ? firstLayer : type == 2 ? secondLayer : type == 3 ? thirdLayer : null;
        if (layer != null) {
            layer.put(String.valueOf(y * mapWidth + x), new Byte(value));
        }
    }

    /** Whether a tile can be walked on: cells of type 1 are walls. */
    public static boolean isFree(int cell) {
        return cells == null || cell + 2 >= cells.length || cells[cell + 2] != 1;
    }
}
