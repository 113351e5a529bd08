package game3;

import game3.code.main.Game;

public final class Badge {

    public int offsetX = 0; public int offsetY = 0;
    public int cellWidth; public int cellHeight;
    public int textX; public int textY;
    public int frame; public int textWidth;
    public String text = "";
    private static int[] frameTable;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
        frameTable = new int[]{ 5, 6, 1, 0 };
    }

    public final void draw(Graphics g) {
        g.drawRegion(Assets.badgeImage, 0, 0, Graphics.getWidth(Assets.badgeImage), Graphics.getHeight(Assets.badgeImage),
                frameTable[frame], offsetX + Game.tick % 6 * cellWidth, offsetY + Game.tick % 6 * cellHeight, 3);
        Assets.drawText(g, text, textX + Game.tick % 6 * cellWidth, textY + Game.tick % 6 * cellHeight, textWidth, Font.common);
    }

    public static void clears() { frameTable = null; 
    }
}
