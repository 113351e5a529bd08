package game4;

/** The map: its size in 16-pixel tiles and the type of each cell. */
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
    // the map's objects (houses, trees), drawn over its ground
    public static ObjectList buildings = new ObjectList();
    public static boolean pvp;
    public static boolean noCombat;
    public static byte zone;

    public static void reset() {
        typeOneCells.table.clear();
        typeTwoCells.table.clear();
        typeThreeCells.table.clear();
        buildings.clear();
        cells = null;
        pvp = false;
        noCombat = false;
    }

    public static void load(short id, byte[] data) {
        reset();
        mapId = id;
        width = height = 0;
        if (data != null && data.length >= 2) {
            // Masked with 0xFF, so width and height run from 0 to 255.
            width = data[0] & 0xFF;
            height = data[1] & 0xFF;
            cells = data;
        }
        // This must be set before the cells are stored, because setObstacle builds its keys from
        // mapWidth.
        mapWidth = width;
        // With null or short data, width and height stay 0, so the loop never reads data.length; i
        // + 2 < data.length stops it at the end of short data.
        for (int i = 0; i < width * height && i + 2 < data.length; i++) {
            setObstacle((short) (i % width), (short) (i / width), data[i + 2], data[i + 2]);
        }
        // after the cells, the objects: a count (short), then each one's tile (2 bytes), sprite (short) and the sprite's offset (2 bytes)
        int at = 2 + width * height;
        int count = data != null && data.length >= at + 2 ? (data[at] & 0xFF) << 8 | data[at + 1] & 0xFF : 0;
        // Each record is 6 bytes; a record that would run past the end is not read.
        for (int i = 0, o = at + 2; i < count && o + 6 <= data.length; i++, o += 6) {
            short sprite = (short) ((data[o + 2] & 0xFF) << 8 | data[o + 3] & 0xFF);
            Offset offset = new Offset();
            offset.x = data[o + 4];
            offset.y = data[o + 5];
            Building.offsets.put(String.valueOf(sprite + Random2.idOffset), offset);
            buildings.add(new Building(data[o] & 0xFF, data[o + 1] & 0xFF, sprite));
        }
    }

    public static void setObstacle(short x, short y, byte type, byte value) {
        Cache layer = type == 1 ? typeOneCells : type == 2 ? typeTwoCells : type == 3 ? typeThreeCells : null;
        if (layer != null) {
            // The key is the cell's index, row by row: on a 20-wide map, tile (3, 2) is stored as
            // "43".
            layer.put(String.valueOf(y * mapWidth + x), new Byte(value));
        }
    }

    /** Whether a tile can be walked on: cells of type 1 are walls. */
    public static boolean isFree(int cell) {
        // With no map, or a cell outside the data, the tile counts as free; the +2 skips the width
        // and height bytes.
        return cells == null || cell < 0 || cell + 2 >= cells.length || cells[cell + 2] != 1;
    }
}
