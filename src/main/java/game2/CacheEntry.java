/*
 * Holds one loaded definition, made of a type id, a profile variant and a 52-slot stat table, and
 * a shared string-keyed cache of such definitions. Each lookup method keys the cache by the
 * decimal text of the type, asks Drawer.load to fill a missing entry, and then reads the cache
 * again. The three slot-based lookups differ only in which fixed default keys they fall back to
 * when that throws.
 */
package game2;

public final class CacheEntry
{
	public short typeId;
	public byte variant;
	public short[] statTable;
	public FrameSprite[] parts;
	public Sprite[] effects = null;
	public static Cache cache;
	public static Profile[] profiles;

	public CacheEntry()
	{
		// getStat indexes this table directly, so a stat index outside 0 to 51 throws
		// ArrayIndexOutOfBoundsException.
		this.statTable = new short[52];
	}

	/**
	 * Reads the shared profiles array at this entry's variant, so profiles must be assigned before
	 * the first call.
	 */
	public final Part[] getAnimations() {
		return profiles[this.variant].parts;
	}

	public final int getStat(int paramInt) {
		return this.statTable[paramInt];
	}

	public final int getTypeId() {
		return this.typeId;
	}

	/**
	 * Only an exception from the lookup or the load reaches the fallback below. Slot 0 falls back
	 * to key "4" and any other slot to key "0", each loaded on demand the same way.
	 */
	public static CacheEntry findDefinition(int type, int slot) {
		try { if (cache.get(new StringBuffer(String.valueOf(type)).toString()) == null)
			{
				Drawer.load(type);
			}
			return (CacheEntry)cache.get(new StringBuffer(String.valueOf(type)).toString()); } catch (Exception e) {
				// falls back to a default definition below
			}

		if (slot == 0)
			{
				if (cache.get("4") == null) Drawer.load(4);
				return (CacheEntry)cache.get("4");
			}
		if (cache.get("0") == null) Drawer.load(0);
		return (CacheEntry)cache.get("0");
	}

	public static CacheEntry findDefinitionAlt(int type, int slot) {
		try {
			if (cache.get(new StringBuffer(String.valueOf(type)).toString()) == null)
			{
				Drawer.load(type);
			}
			return (CacheEntry)cache.get(new StringBuffer(String.valueOf(type)).toString()); } catch (Exception e) {
				// falls back to a default definition below
			}

		if (slot == 0)
			{
				if (cache.get("9") == null) Drawer.load(9);
				return (CacheEntry)cache.get("9");
			}
		if (cache.get("8") == null) Drawer.load(8);
		return (CacheEntry)cache.get("8");
	}

	public static CacheEntry findDefinitionBackup(int type, int slot) {
		try {
			if (cache.get(new StringBuffer(String.valueOf(type)).toString()) == null)
			{
				Drawer.load(type);
			}
			return (CacheEntry)cache.get(new StringBuffer(String.valueOf(type)).toString()); } catch (Exception e) {
				// falls back to a default definition below
			}

		if (slot == 0)
			{
				if (cache.get("11") == null) Drawer.load(11);
				return (CacheEntry)cache.get("11");
			}
		if (cache.get("10") == null) Drawer.load(10);
		return (CacheEntry)cache.get("10");
	}

	/**
	 * Same lookup with no fallback: a thrown exception yields null.
	 */
	public static CacheEntry findDefinitionOrNull(int type) {
		try {
			if (cache.get(new StringBuffer(String.valueOf(type)).toString()) == null)
			{
				Drawer.load(type);
			}
			return (CacheEntry)cache.get(new StringBuffer(String.valueOf(type)).toString()); } catch (Exception e) {
				// no definition available
			}
		return null;
	}

	/**
	 * After this, lookups fail until initStatics creates a new Cache.
	 */
	public static void clears() {
		cache = null;
		profiles = null;
	}
	static {

		Static.regClass(22); initStatics(); 
	}
	
	public static void initStatics() {
		cache = new Cache();
	}
}
