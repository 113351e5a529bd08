/*
 * Draws the bottom status strip and reports its height, which is zero while GameCanvas.hud is
 * missing or hidden. The strip is filled and edged before the player check, so it still shows,
 * empty, when there is no player.
 */
package game2;

import game2.GameCanvas;

// the bar along the bottom of the screen: the player's level, health and mana
public final class MenuBar {
    public boolean visible = true;

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public static int getHeight() {
        return GameCanvas.hud != null && GameCanvas.hud.visible ? FontSet.text.height() + 4 : 0;
    }

    public final void draw(Graphics g) {
        Hero p = Assets.player;
        // The two bars split the width left over after 60 pixels: health starts at x 50 and mana
        // starts 6 pixels past its end.
        int h = getHeight(), y = GameCanvas.screenHeight - h, w = (GameCanvas.screenWidth - 60) / 2;
        g.setColor(0x1E0E04);
        g.fillRect(0, y, GameCanvas.screenWidth, h);
        g.setColor(0xC8963C);
        g.drawLine(0, y, GameCanvas.screenWidth, y);
        if (p == null) {
            return;
        }
        FontSet.text.drawString(g, "Lv " + p.level, 4, y + 2, 0, false);
        bar(g, 50, y + 4, w, h - 8, p.hp, p.maxHp, 0xD02020);
        bar(g, 56 + w, y + 4, w, h - 8, p.mp, p.maxMp, 0x2060E0);
    }

    private static void bar(Graphics g, int x, int y, int w, int h, int value, int max, int color) {
        g.setColor(0x3A1A08);
        g.fillRect(x, y, w, h);
        g.setColor(color);
        g.fillRect(x, y, max > 0 ? w * Math.max(0, Math.min(value, max)) / max : 0, h);
    }
}
