package unnamed;

import javax.microedition.lcdui.Image;

/** An item's look: its icon. */
public class ItemDef {
    /**
     * May be a blank placeholder while the icon is still loading.
     */
    public Image icon;
}
