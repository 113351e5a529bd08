package unnamed;

import unnamed.Game;

public final class Indicator {
    public String label;
    public int frame;
    public int offsetX;
    public int offsetY;
    public int spacingX;
    public int spacingY;
    public int textX;
    public int textY;
    public int size;

    private static int[] transforms;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
        transforms = new int[] { 5, 6, 1, 0 };
    }

    public Indicator() {
        this.label = "";
        this.offsetX = 0;
        this.offsetY = 0;
    }

    public final void draw(Canvas2 canvas) {
        canvas.drawRegion(GameState.indicatorSheet, 0, 0, Canvas2.imageWidth(GameState.indicatorSheet), Canvas2.imageHeight(GameState.indicatorSheet), transforms[this.frame], this.offsetX + Game.tick % 6 * this.spacingX, this.offsetY + Game.tick % 6 * this.spacingY, 3);
        GameState.drawLabel(canvas, this.label, this.textX + Game.tick % 6 * this.spacingX, this.textY + Game.tick % 6 * this.spacingY, this.size, FontSet.plain);
    }

    public static void clears() {
        transforms = null;
    }
}
