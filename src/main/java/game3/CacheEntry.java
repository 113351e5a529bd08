package game3;

// a loaded monster sprite: its Frame models and its palette table
public final class CacheEntry {
    /**
     * A single cache is shared by every entry, looked up by string key.
     */
    public static Cache cache = new Cache();
    public ObjectList frames = new ObjectList();
    public int[] palette;

    public final ObjectList getFrames() {
        return frames;
    }

    public final int[] getPalette() {
        return palette;
    }
}
