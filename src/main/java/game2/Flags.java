package game2;

public final class Flags {
    public static int mapId = -1;
    // map size in 16-pixel tiles
    public static int width;
    public static int height;
    public static int mapWidth;
    // map cells: data[0] width, data[1] height, then one type byte per cell, row by row
    public static byte[] cells;
    // cells of type 1, 2 and 3 (map data and NPC tiles), keyed by "row * mapWidth + column"
    public static Cache marks1 = new Cache();
    public static Cache marks2 = new Cache();
    public static Cache marks3 = new Cache();
    // the map's objects (houses, trees), drawn over its ground
    public static ItemList tiles = new ItemList();
    public static boolean restricted;
    public static boolean disabled;
    public static byte zoneType;

    public static void reset() {
        // mapId, width and height are left as they were.
        marks1.table.clear();
        marks2.table.clear();
        marks3.table.clear();
        tiles.clear();
        cells = null;
        restricted = false;
        disabled = false;
    }

    public static void load(short id, byte[] data) {
        reset();
        mapId = id;
        width = height = 0;
        if (data != null && data.length >= 2) {
            // Sizes are unsigned, up to 255 tiles each.
            width = data[0] & 0xFF;
            height = data[1] & 0xFF;
            cells = data;
        }
        mapWidth = width;
        // With no size the first test fails, so data is never read when it is null.
        for (int i = 0; i < width * height && i + 2 < data.length; i++) {
            // The cell's single byte serves as both layer type and stored value.
            markNpc((short) (i % width), (short) (i / width), data[i + 2], data[i + 2]);
        }
        // after the cells, the objects: a count (short), then each one's tile (2 bytes), sprite (short) and the sprite's offset (2 bytes)
        int at = 2 + width * height;
        // Big-endian unsigned count: bytes 0x01 0x02 give 258.
        int count = data != null && data.length >= at + 2 ? (data[at] & 0xFF) << 8 | data[at + 1] & 0xFF : 0;
        // Stops at the first record that would run past the data.
        for (int i = 0, o = at + 2; i < count && o + 6 <= data.length; i++, o += 6) {
            short sprite = (short) ((data[o + 2] & 0xFF) << 8 | data[o + 3] & 0xFF);
            TileArt art = new TileArt();
            // Offsets are signed bytes, -128 to 127.
            art.offsetX = data[o + 4];
            art.offsetY = data[o + 5];
            MapTile.spriteCache.put(String.valueOf(sprite + RandomUtil.tileOffset), art);
            tiles.add(new MapTile(data[o] & 0xFF, data[o + 1] & 0xFF, sprite));
        }
    }

    public static void markNpc(short x, short y, byte type, byte value) {
        Cache layer = type == 1 ? marks1 : type == 2 ? marks2 : type == 3 ? marks3 : null;
        if (layer != null) {
            // The key is row-major. With mapWidth 20, column 3 row 2 gives "43".
            layer.put(String.valueOf(y * mapWidth + x), new Byte(value));
        }
    }
}
