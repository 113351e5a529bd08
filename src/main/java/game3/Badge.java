/*
 * Draws an image and a text label that both slide by (dx, dy) per step over a six-step cycle of
 * Game.tick; frameTable maps arrow to the image's transform argument.
 */
package game3;

import game3.code.main.Game;

public final class Badge {

    public int x = 0; public int y = 0;
    public int dx; public int dy;
    public int labelX; public int labelY;
    public int arrow; public int side;
    public String name = "";
    private static int[] frameTable;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
        frameTable = new int[]{ 5, 6, 1, 0 };
    }

    /**
     * arrow must be 0 to 3. E.g. tick 14 and dx 2 shift both parts 14 % 6 * 2 = 4 units right.
     */
    public final void draw(Graphics g) {
        g.drawRegion(Assets.badgeImage, 0, 0, Graphics.getWidth(Assets.badgeImage), Graphics.getHeight(Assets.badgeImage),
                frameTable[arrow], x + Game.tick % 6 * dx, y + Game.tick % 6 * dy, 3);
        Assets.drawText(g, name, labelX + Game.tick % 6 * dx, labelY + Game.tick % 6 * dy, side, Font.common);
    }

    public static void clears() { frameTable = null; 
    }
}
