package game4;

import javax.microedition.lcdui.Image;

/** class — SAME AS Entry? (both are image-cache entries with `Image image`; game3 uses `Entry` where game4/Building uses ItemDef) */
public class ItemDef {
    public Image icon;
    public Image image;

    public int getWidth() {
        return 0;
    }

}
