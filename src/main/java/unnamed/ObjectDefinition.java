/*
 * Holds one object definition and a static cache of definitions keyed by string. The load methods
 * look up an id by its decimal string and ask Drawer.loadDefinition to fill the cache on a miss,
 * then return what the cache holds. If that throws, each falls back to a fixed pair of ids chosen
 * by whether fatInfoIndex is 0; tryLoadDefinition returns null instead. getFrames reads the shared
 * models table through modelIndex.
 */
package unnamed;

public final class ObjectDefinition {
    public short[] values;
    public short sizeIndex;
    public byte modelIndex;
    public Sprite[] parts;
    public Step[] overlays;

    public static Cache cache;
    /**
     * Indexed by modelIndex in getFrames. cinitclone does not set it, so it must be assigned
     * before getFrames is used.
     */
    public static Profile[] models;

    static {
        Static.regClass(22);
        cinitclone();
    }

    public static void cinitclone() {
        cache = new Cache();
    }

    public ObjectDefinition() {
        // Every definition starts with 52 value slots, so getValue throws for any index outside
        // 0..51.
        this.values = new short[52];
        this.overlays = null;
    }

    public static void clears() {
        cache = null;
        models = null;
    }

    public final Part[] getFrames() {
        return models[this.modelIndex].frames;
    }

    public final int getValue(int index) {
        return this.values[index];
    }

    public final int getSize() {
        return this.sizeIndex;
    }

    public static ObjectDefinition loadDefinition(int id, int fatInfoIndex) {
        try {
            // A cache miss calls Drawer.loadDefinition, and the result is then read back under the
            // same key.
            if (cache.get(new StringBuffer(String.valueOf(id)).toString()) == null) {
                Drawer.loadDefinition(id);
            }

            return (ObjectDefinition) cache.get(new StringBuffer(String.valueOf(id)).toString());
        } catch (Exception e) {
            // Fallback is id 4 when fatInfoIndex is 0, id 0 otherwise. These loads are outside the
            // try, so a failure here propagates to the caller.
            if (fatInfoIndex == 0) {
                if (cache.get(String.valueOf(4)) == null) {
                    Drawer.loadDefinition(4);
                }

                return (ObjectDefinition) cache.get(String.valueOf(4));
            }

            if (cache.get("0") == null) {
                Drawer.loadDefinition(0);
            }

            return (ObjectDefinition) cache.get("0");
        }
    }

    public static ObjectDefinition loadDefinitionAlt(int id, int fatInfoIndex) {
        try {
            if (cache.get(new StringBuffer(String.valueOf(id)).toString()) == null) {
                Drawer.loadDefinition(id);
            }

            return (ObjectDefinition) cache.get(new StringBuffer(String.valueOf(id)).toString());
        } catch (Exception e) {
            // Same pattern, with fallback ids 9 and 8.
            if (fatInfoIndex == 0) {
                if (cache.get(String.valueOf(9)) == null) {
                    Drawer.loadDefinition(9);
                }

                return (ObjectDefinition) cache.get(String.valueOf(9));
            }

            if (cache.get(String.valueOf(8)) == null) {
                Drawer.loadDefinition(8);
            }

            return (ObjectDefinition) cache.get(String.valueOf(8));
        }
    }

    public static ObjectDefinition loadDefinitionAlt2(int id, int fatInfoIndex) {
        try {
            if (cache.get(new StringBuffer(String.valueOf(id)).toString()) == null) {
                Drawer.loadDefinition(id);
            }

            return (ObjectDefinition) cache.get(new StringBuffer(String.valueOf(id)).toString());
        } catch (Exception e) {
            // Same pattern, with fallback ids 11 and 10.
            if (fatInfoIndex == 0) {
                if (cache.get(String.valueOf(11)) == null) {
                    Drawer.loadDefinition(11);
                }

                return (ObjectDefinition) cache.get(String.valueOf(11));
            }

            if (cache.get(String.valueOf(10)) == null) {
                Drawer.loadDefinition(10);
            }

            return (ObjectDefinition) cache.get(String.valueOf(10));
        }
    }

    public static ObjectDefinition tryLoadDefinition(int id) {
        try {
            if (cache.get(new StringBuffer(String.valueOf(id)).toString()) == null) {
                Drawer.loadDefinition(id);
            }

            return (ObjectDefinition) cache.get(new StringBuffer(String.valueOf(id)).toString());
        } catch (Exception e) {
            // Any failure yields null, so callers must check the result.
            return null;
        }
    }
    /** The checksum of the definition's data, as the server last sent it. */
    public int checksum;
}
