/*
 * Holds a sprite definition and loads definitions through a shared cache keyed by the decimal
 * string of their code. Each loader checks the cache, asks Random2.loadDefinition to fill a miss,
 * then reads the cache again. If that throws, load, loadVariant and loadAlt each fall back to one
 * of two fixed codes chosen by mode, while tryLoad returns null.
 */
package game3;

public final class SpriteDef {

    public FrameSheet[] sprites;
    public Step[] steps = null;
    /**
     * getValue indexes this array directly, so idx must be 0 to 51. The short is widened to int on
     * return.
     */
    public short[] values = new short[52];
    public byte variant;
    public short code;
    public static Cache cache;
    /**
     * getParts indexes this by variant, so it must be set and long enough before getParts is
     * called.
     */
    public static Profile[] records;

    static {
        Static.regClass(22);
        cinitclone();
    }

    public static void cinitclone() {
        cache = new Cache();
    }

    public final Part[] getParts() {
        return records[variant].parts;
    }

    public final int getValue(int idx) {
        return values[idx];
    }

    public final int getCode() {
        return code;
    }

    /**
     * If loadDefinition returns without caching the code, the second lookup yields null rather
     * than throwing, so no fallback is taken. The fallback load runs inside the catch block, so
     * its own exceptions reach the caller. E.g. code 123 failing with mode 0 returns definition 4,
     * and any other mode returns definition 0.
     */
    public static SpriteDef load(int code, int mode) {
        SpriteDef fallback;
        try {
            if (cache.get("" + code) == null) {
                Random2.loadDefinition(code);
            }
            return (SpriteDef) cache.get("" + code);
        } catch (Exception e) {
            if (mode == 0) {
                if (cache.get("4") == null) { Random2.loadDefinition(4); }
                return (SpriteDef) cache.get("4");
            }
            if (cache.get("0") == null) { Random2.loadDefinition(0); }
            fallback = (SpriteDef) cache.get("0");
        }
        return fallback;
    }

    /**
     * Follows the same scheme as load, with fallback code 9 for mode 0 and 8 otherwise.
     */
    public static SpriteDef loadVariant(int code, int mode) {
        SpriteDef fallback;
        try {
            if (cache.get("" + code) == null) {
                Random2.loadDefinition(code);
            }
            return (SpriteDef) cache.get("" + code);
        } catch (Exception e) {
            if (mode == 0) {
                if (cache.get("9") == null) { Random2.loadDefinition(9); }
                return (SpriteDef) cache.get("9");
            }
            if (cache.get("8") == null) { Random2.loadDefinition(8); }
            fallback = (SpriteDef) cache.get("8");
        }
        return fallback;
    }

    /**
     * Follows the same scheme as load, with fallback code 11 for mode 0 and 10 otherwise.
     */
    public static SpriteDef loadAlt(int code, int mode) {
        SpriteDef fallback;
        try {
            if (cache.get("" + code) == null) {
                Random2.loadDefinition(code);
            }
            return (SpriteDef) cache.get("" + code);
        } catch (Exception e) {
            if (mode == 0) {
                if (cache.get("11") == null) { Random2.loadDefinition(11); }
                return (SpriteDef) cache.get("11");
            }
            if (cache.get("10") == null) { Random2.loadDefinition(10); }
            fallback = (SpriteDef) cache.get("10");
        }
        return fallback;
    }

    /**
     * Returns null on any exception instead of substituting a fallback definition.
     */
    public static SpriteDef tryLoad(int code) {
        try {
            if (cache.get("" + code) == null) {
                Random2.loadDefinition(code);
            }
            return (SpriteDef) cache.get("" + code);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Once the cache is null, load, loadVariant and loadAlt throw NullPointerException from their
     * catch blocks and tryLoad returns null, until cinitclone recreates the cache. cinitclone does
     * not restore records.
     */
    public static void clears() { cache = null; records = null; 
    }
}
