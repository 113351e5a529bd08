package game4;

/** The map: its size in 16-pixel tiles and the type of each cell. After game3's Flags. */
public final class Flags {
    public static int mapId = -1;
    public static int width;
    public static int height;
    public static int mapWidth;
    // map cells: data[0] width, data[1] height, then one type byte per cell, row by row
    public static byte[] cells;
    // cells of type 1, 2 and 3 (map data and NPC tiles), keyed by "row * mapWidth + column"
    public static Cache typeOneCells = new Cache();
    public static Cache typeTwoCells = new Cache();
    public static Cache typeThreeCells = new Cache();
    public static boolean pvp;
    public static boolean noCombat;
    public static byte zone;

    public static void reset() {
        typeOneCells.table.clear();
        typeTwoCells.table.clear();
        typeThreeCells.table.clear();
        cells = null;
        pvp = false;
        noCombat = false;
    }

    public static void load(short id, byte[] data) {
        reset();
        mapId = id;
        width = height = 0;
        if (data != null && data.length >= 2) {
            width = data[0] & 0xFF;
            height = data[1] & 0xFF;
            cells = data;
        }
        mapWidth = width;
        for (int i = 0; i < width * height && i + 2 < data.length; i++) {
            setObstacle((short) (i % width), (short) (i / width), data[i + 2], data[i + 2]);
        }
    }

    public static void setObstacle(short x, short y, byte type, byte value) {
        Cache layer = type == 1 ? typeOneCells : type == 2 ? typeTwoCells : type == 3 ? typeThreeCells : null;
        if (layer != null) {
            layer.put(String.valueOf(y * mapWidth + x), new Byte(value));
        }
    }

    /** Whether a tile can be walked on: cells of type 1 are walls. */
    public static boolean isFree(int cell) {
        return cells == null || cell < 0 || cell + 2 >= cells.length || cells[cell + 2] != 1;
    }
}
