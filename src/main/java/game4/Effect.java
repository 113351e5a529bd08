package game4;

import game4.code.main.AppMain;

public final class Effect
{
    public int cellWidth;
    public int cellHeight;
    public int drawX;
    public int drawY;
    public int size;
    public String label;
    private static int[] frameIndices;
    public int frame;
    public int offsetX;
    public int offsetY;

    public Effect() {
        this.offsetX = 0;
        this.offsetY = 0;
        this.label = "";
    }

    public final void draw(final Graphics graphics) {
        graphics.drawRegion(Globals.effectImage, 0, 0, Graphics.getWidth(Globals.effectImage), Graphics.getHeight(Globals.effectImage), Effect.frameIndices[this.frame], this.offsetX + AppMain.tick % 6 * this.cellWidth, this.offsetY + AppMain.tick % 6 * this.cellHeight, 3);
        Globals.drawText(graphics, this.label, this.drawX + AppMain.tick % 6 * this.cellWidth, this.drawY + AppMain.tick % 6 * this.cellHeight, this.size, FontSet.plain);
    }

    public static void clears() {
        Effect.frameIndices = null;
    }

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
        Effect.frameIndices = new int[] { 5, 6, 1, 0 };
    }
}
