/*
 * A map object at a tile position showing one sprite from the icon cache. The constructor stores
 * its coordinates as bytes and maps aliased ids to one shared sprite. draw places the sprite at
 * tile × 16 px plus an optional offset from the static labelCache, which is keyed by the decimal
 * text of spriteId + Drawer.spriteBase; it also widens Drawer's largest-sprite size. fitsView
 * makes a horizontal visibility test from the same position, and hasFlag checks per-layer caches
 * keyed by the tile's index in the map. cinitclone creates labelCache and clears drops it.
 */
package unnamed;

public final class WorldObject {
    public byte tileX;
    public byte tileY;
    public static Cache labelCache;
    private short spriteId;

    static {
        Static.regClass(58);
        cinitclone();
    }

    public static void cinitclone() {
        labelCache = new Cache();
    }

    public WorldObject(int x, int y, int id) {
        // Byte casts wrap coordinates above 127: 200 is stored as -56.
        this.tileX = (byte) x;
        this.tileY = (byte) y;
        // Ids listed from index 2 on are drawn with the sprite stored at index 1.
        if (MapSprites.spriteAliases != null) {
            for (int i = 2; i < MapSprites.spriteAliases.length; i++) {
                if (id == MapSprites.spriteAliases[i]) {
                    id = MapSprites.spriteAliases[1];
                    break;
                }
            }
        }
        this.spriteId = (short) id;
    }

    public WorldObject() {
    }

    /**
     * Size of the sprite's cache entry, which fitsView uses as its margin.
     */
    private int getSpriteSize() {
        Entry entry;
        return (entry = IconLoader.getEntry((short) (this.spriteId + Drawer.spriteBase))).size();
    }

    /**
     * Only ids 1 to 3 select a layer, and only while sound is enabled; anything else gives false.
     * The key is the tile index: row 3, column 7 on a 50-wide map gives "157".
     */
    public final boolean hasFlag(int id) {
        if (GameFlags.soundEnabled) {
            Cache layer = null;
            if (id == 1) {
                layer = Flags.firstLayer;
            } else if (id == 2) {
                layer = Flags.secondLayer;
            } else if (id == 3) {
                layer = Flags.thirdLayer;
            }
            if (layer != null) {
                if (layer.get(new StringBuffer().append(this.tileY * Flags.mapWidth + this.tileX).toString()) != null) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public final void draw(Graphics g) {
        // These six sprite ids are never drawn here.
        if (this.spriteId != 348 && this.spriteId != 349 && this.spriteId != 400 && this.spriteId != 402 && this.spriteId != 403 && this.spriteId != 486) {
            SpriteOffset offset = (SpriteOffset) labelCache.get(new StringBuffer().append(this.spriteId + Drawer.spriteBase).toString());
            // Tile coordinates become pixels at 16 per tile.
            int drawX = this.tileX << 4;
            int drawY = this.tileY << 4;
            if (offset != null) {
                drawX += offset.dx;
                drawY += offset.dy;
            }
            final short spriteId = this.spriteId;
            final int iconY = drawY;
            final int iconX = drawX;
            final Graphics canvas = g;
            final Entry entry = IconLoader.getEntry((short) (spriteId + Drawer.spriteBase));
            try {
                // With no entry or image nothing is drawn and the size maxima stay unchanged.
                if (entry == null || entry.image == null) {
                    return;
                }
                if (Game.isOnScreen(iconX, iconY, Graphics.imageWidth(entry.image), Graphics.imageHeight(entry.image))) {
                    canvas.drawImage(entry.image, iconX, iconY, 0);
                }
                // The maxima grow even when the sprite is off screen.
                Drawer.maxSpriteHeight = entry.image.getHeight() > Drawer.maxSpriteHeight ? entry.image.getHeight() : Drawer.maxSpriteHeight;
                Drawer.maxSpriteWidth = entry.image.getWidth() > Drawer.maxSpriteWidth ? entry.image.getWidth() : Drawer.maxSpriteWidth;
            } catch (Exception exception) {
                final Exception caught = exception;
                exception.printStackTrace();
            }
        }
    }

    /**
     * Checks only the horizontal axis, with n as the view's left edge and the sprite size as a
     * margin on both sides: n 100 and size 32 reject left 60, since 60 < 68.
     */
    public final boolean fitsView(int n) {
        final SpriteOffset offset = (SpriteOffset) labelCache.get(new StringBuffer().append(this.spriteId + Drawer.spriteBase).toString());
        int left = this.tileX << 4;
        if (offset != null) {
            left += offset.dx;
        }
        if (left < n - this.getSpriteSize()) {
            return false;
        }
        if (left - this.getSpriteSize() > n + unnamed.Game.screenWidth) {
            return false;
        }
        return true;
    }

    public static void clears() {
        labelCache = null;
    }
}
