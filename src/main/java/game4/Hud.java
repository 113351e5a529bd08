/*
 * Draws a dark strip along the bottom of the screen with a gold top edge, then the player's level
 * and two bars for health and mana. The strip's height comes from Layout.footerHeight, which is 0
 * while visible is false. Without a player, only the empty strip is drawn.
 */
package game4;

import game4.code.main.AppMain;

/** The bar along the bottom of the screen, the player's level, health and mana; hidden once the player's data comes (-17). */
public class Hud {
    public boolean visible = true;

    public void refresh(boolean visible) {
        this.visible = visible;
    }

    public void draw(Graphics g) {
        Entity p = Globals.player;
        // The two bars share the width left after 60 pixels of margins: on a 240-wide screen w is
        // 90, health spans x 50 to 140 and mana 146 to 236.
        int h = Layout.footerHeight(), y = AppMain.screenHeight - h, w = (AppMain.screenWidth - 60) / 2;
        g.setColor(0x1E0E04);
        g.fillRect(0, y, AppMain.screenWidth, h);
        g.setColor(0xC8963C);
        g.fillRect(0, y, AppMain.screenWidth, 1);
        if (p == null) {
            return;
        }
        FontSet.textFont.drawString(g, "Lv " + p.level, 4, y + 2, 0, false);
        bar(g, 50, y + 4, w, h - 8, p.hp, p.maxHp, 0xD02020);
        bar(g, 56 + w, y + 4, w, h - 8, p.mp, p.maxMp, 0x2060E0);
    }

    private static void bar(Graphics g, int x, int y, int w, int h, int value, int max, int color) {
        g.setColor(0x3A1A08);
        g.fillRect(x, y, w, h);
        g.setColor(color);
        // The value is clamped to 0..max, and max 0 fills nothing instead of dividing by zero; 30
        // of 120 in a 90-wide bar fills 22 pixels.
        g.fillRect(x, y, max > 0 ? w * Math.max(0, Math.min(value, max)) / max : 0, h);
    }
}
