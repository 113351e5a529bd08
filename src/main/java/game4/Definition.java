/*
 * Keeps definitions in a static Cache keyed by the decimal string of their id and hands them out
 * on demand. Each lookup method reads the cache, calls Random2.load(id) when the entry is missing,
 * then reads the cache again and casts the entry. The three fallback variants differ only in which
 * ids they retry after an exception, while find returns null instead. The static block creates the
 * cache, clears drops it and cinitclone recreates it, so lookups need cinitclone to have run since
 * the last clears.
 */
package game4;

public final class Definition
{
    public short[] values;
    public Step[] parts;
    public short id;
    public byte variant;
    public short animId;
    public AnimSprite[] sprites;
    public static Cache cache;
    public static Profile[] templates;

    /**
     * variant indexes the static templates array, so templates must be loaded and variant must be
     * a valid index into it.
     */
    public final Part[] getFrames() {
        return Definition.templates[this.variant].frames;
    }

    /**
     * The constructor sizes values to 52, so index must be 0 to 51 unless values was replaced.
     */
    public final int getValue(final int index) {
        return this.values[index];
    }

    public final int getId() {
        return this.id;
    }

    // falls back to a default definition when loading fails
    public static Definition lookup(final int id, final int mode) {
        try {
            if (Definition.cache.get(new StringBuilder(String.valueOf(id)).toString()) == null) {
                Random2.load(id);
            }
            return (Definition)Definition.cache.get(new StringBuilder(String.valueOf(id)).toString());
        }
        catch (Exception ex) {
            // Only an exception reaches this branch; if load returns without storing an entry, the
            // try block simply returns null. Mode 0 retries with key 4 and any other mode with key
            // 0, and an exception from that retry leaves this method.
            if (mode == 0) {
                if (Definition.cache.get("4") == null) {
                    Random2.load(4);
                }
                return (Definition)Definition.cache.get("4");
            }
            if (Definition.cache.get("0") == null) {
                Random2.load(0);
            }
            return (Definition)Definition.cache.get("0");
        }
    }

    public static Definition lookupSpecial(final int id, final int mode) {
        try {
            if (Definition.cache.get(new StringBuilder(String.valueOf(id)).toString()) == null) {
                Random2.load(id);
            }
            return (Definition)Definition.cache.get(new StringBuilder(String.valueOf(id)).toString());
        }
        catch (Exception ex) {
            // Same scheme as lookup, with key 9 for mode 0 and key 8 otherwise.
            if (mode == 0) {
                if (Definition.cache.get("9") == null) {
                    Random2.load(9);
                }
                return (Definition)Definition.cache.get("9");
            }
            if (Definition.cache.get("8") == null) {
                Random2.load(8);
            }
            return (Definition)Definition.cache.get("8");
        }
    }

    public static Definition lookupAlt(final int id, final int mode) {
        try {
            if (Definition.cache.get(new StringBuilder(String.valueOf(id)).toString()) == null) {
                Random2.load(id);
            }
            return (Definition)Definition.cache.get(new StringBuilder(String.valueOf(id)).toString());
        }
        catch (Exception ex) {
            if (mode == 0) {
                if (Definition.cache.get("11") == null) {
                    Random2.load(11);
                }
                return (Definition)Definition.cache.get("11");
            }
            if (Definition.cache.get("10") == null) {
                Random2.load(10);
            }
            return (Definition)Definition.cache.get("10");
        }
    }

    /**
     * Same cache-then-load path, but any exception yields null instead of a fallback definition.
     */
    public static Definition find(final int id) {
        try {
            if (Definition.cache.get(new StringBuilder(String.valueOf(id)).toString()) == null) {
                Random2.load(id);
            }
            return (Definition)Definition.cache.get(new StringBuilder(String.valueOf(id)).toString());
        }
        catch (Exception ex) {
            return null;
        }
    }

    public Definition() {
        this.values = new short[52];
        this.sprites = null;
    }

    public static void clears() {
        Definition.cache = null;
        Definition.templates = null;
    }

    static {
        Static.regClass(22);
        cinitclone();
    }

    public static void cinitclone() {
        Definition.cache = new Cache();
    }
}
