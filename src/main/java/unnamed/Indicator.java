/*
 * Draws one animated pointer: a sprite from the shared indicator sheet, turned by the transform
 * that arrow selects, plus a text label, both sliding along (dirX, dirY) with the game tick.
 */
package unnamed;

import unnamed.Game;

public final class Indicator {
    public String name;
    public int arrow;
    public int x;
    public int y;
    public int dirX;
    public int dirY;
    public int labelX;
    public int labelY;
    public int side;

    private static int[] transforms;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
        transforms = new int[] { 5, 6, 1, 0 };
    }

    public Indicator() {
        this.name = "";
        this.x = 0;
        this.y = 0;
    }

    public final void draw(Graphics canvas) {
        // The offset cycles from 0 to 5 steps of the direction: with tick 14 and dirX 1, the
        // sprite sits 2 pixels right of x. arrow must stay within 0..3.
        canvas.drawRegion(Game.indicatorSheet, 0, 0, Graphics.imageWidth(Game.indicatorSheet), Graphics.imageHeight(Game.indicatorSheet), transforms[this.arrow], this.x + Game.tick % 6 * this.dirX, this.y + Game.tick % 6 * this.dirY, 3);
        Game.drawLabel(canvas, this.name, this.labelX + Game.tick % 6 * this.dirX, this.labelY + Game.tick % 6 * this.dirY, this.side, FontSet.plain);
    }

    public static void clears() {
        transforms = null;
    }
}
