package game3;

public final class MapTile {
    /** tile column */
    public byte x;
    /** tile row */
    public byte y;
    /** pixel offsets of tile sprites, keyed by sprite id */
    public static Cache spriteCache;
    private short spriteId;

    static {
        Static.regClass(58);
        cinitclone();
    }

    public static void cinitclone() {
        spriteCache = new Cache();
    }

    /**
     * Constructs a MapTile at the given tile coordinates with the given sprite id.
     *
     * <p>A sprite id found in {@link PacketHandler#shortValues} from index 2 on is replaced by
     * entry 1.
     *
     * @param tx tile column
     * @param ty tile row
     * @param t  sprite id
     */
    public MapTile(int tx, int ty, int t) {
        // Coordinates are stored as signed bytes, so values above 127 wrap negative.
        x = (byte) tx;
        y = (byte) ty;
        if (PacketHandler.shortValues != null)
            for (int q = 2; q < PacketHandler.shortValues.length; q++)
                if (t == PacketHandler.shortValues[q]) {
                    t = PacketHandler.shortValues[1];
                    break;
                }
        spriteId = (short) t;
    }

    public MapTile() {
    }

    private int frameWidth() {
        Entry entry = IconLoader.getEntry((short) (spriteId + Drawer.spriteBase));
        return entry.getFrameWidth();
    }

    public final boolean hasMark(int markType) {
        if (AudioSettings.soundOn) {
            Cache cache = null;
            if (markType == 1) cache = Flags.markLayer1;
            else if (markType == 2) cache = Flags.markLayer2;
            else if (markType == 3) cache = Flags.markLayer3;
            if (cache != null) {
                // Marks are keyed by the row-major index as a string, e.g. x=3, y=2, mapWidth=20
                // gives "43".
                if (cache.get(y * Flags.mapWidth + x + "") != null) return true;
                else return false;
            }
        }
        return false;
    }

    /**
     * Draws the tile sprite at its offset position (its plain tile position when it has none)
     * when it is on screen, and records
     * the largest sprite size drawn so far.
     *
     * @param g graphics context
     */
    public final void paint(Graphics g) {
        // These sprite ids are never drawn and never raise the size maxima.
        if (spriteId == 348 ||
        spriteId == 349 ||
        spriteId == 400 ||
        spriteId == 402 ||
        spriteId == 403 ||
        spriteId == 486
        ) return;

        // Offsets use the same key as the icon entry: spriteId plus spriteBase.
        TileOffset f = (TileOffset) spriteCache.get((spriteId + Drawer.spriteBase) + "");
        // Tiles are 16 pixels, so column 5 starts at pixel 80.
        int renderX = x << 4;
        int metaY = y << 4;
        if (f != null) {
            renderX += f.x;
            metaY += f.y;
        }

        Entry entry = IconLoader.getEntry((short) (spriteId + Drawer.spriteBase));
        try {
            if (entry == null || entry.image == null) {
                return;
            }
            if (Viewport.isVisible(renderX, metaY, Graphics.getWidth(entry.image), Graphics.getHeight(entry.image))) {
                g.drawImage(entry.image, renderX, metaY, 0);
            }
            // The maxima grow even when the sprite is off screen.
            Drawer.maxSpriteHeight = entry.image.getHeight() > Drawer.maxSpriteHeight ? entry.image.getHeight() : Drawer.maxSpriteHeight;
            Drawer.maxSpriteWidth = entry.image.getWidth() > Drawer.maxSpriteWidth ? entry.image.getWidth() : Drawer.maxSpriteWidth;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns {@code true} if this tile lies horizontally within the screen.
     *
     * @param viewOriginX viewport left x in world pixels
     * @return true if the tile is visible
     */
    public final boolean fitsView(int viewOriginX) {
        TileOffset offsetTile = (TileOffset) spriteCache.get((spriteId + Drawer.spriteBase) + "");
        short idx = 0;
        // A tile without a cached offset uses its plain pixel column.
        int listEndX = (x << 4) + (offsetTile != null ? offsetTile.x : idx);
        // A margin of one frame width on each side keeps partly visible sprites.
        if (listEndX < viewOriginX - frameWidth()) {
            return false;
        } else if ((listEndX - frameWidth()) > viewOriginX + game3.code.main.Game.screenWidth) {
            return false;
        }
        return true;
    }

    /** Clears all static state. */
    public static void clears() {
        spriteCache = null;
    }
}
