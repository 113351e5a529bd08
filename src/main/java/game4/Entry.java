package game4;

/** class (cached image entry: Image image, boolean loading, long expireAt) — SAME AS ItemDef? (see ItemDef) */
public class Entry extends ItemDef {
    public long expireAt;
    public boolean loading;

}
