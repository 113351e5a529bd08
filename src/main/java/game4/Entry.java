package game4;

import javax.microedition.lcdui.Image;

/** class (cached image entry: Image image, boolean loading, long expireAt) — SAME AS ItemDef? (see ItemDef) */
public class Entry {
    public long expireAt;
    public Image image;
    public boolean loading;

}
