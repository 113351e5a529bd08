package game4;

import game4.code.main.AppMain;

/** The height of the bar along the bottom while it shows. */
public class Layout {
    public static int footerHeight() {
        // 0 with no HUD or a hidden one, so the full height is used; else a text line plus 4
        // pixels.
        return AppMain.hud != null && AppMain.hud.visible ? FontSet.textFont.getHeight() + 4 : 0;
    }

}
