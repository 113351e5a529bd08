/*
 * Draws a gate marker as one image plus a text label, both shifted by (tick % 6) times offsetX and
 * offsetY, so they step through six positions and then jump back.
 */
package game4;

import game4.code.main.AppMain;

public final class Gate
{
    public int offsetX;
    public int offsetY;
    public int iconX;
    public int iconY;
    public int side;
    public String label;
    private static int[] frameIndices;
    public int iconType;
    public int x;
    public int y;

    public Gate() {
        this.x = 0;
        this.y = 0;
        this.label = "";
    }

    public final void draw(final Graphics graphics) {
        // iconType indexes the four-entry frameIndices, so only 0 to 3 work; with offsetX 2 and
        // tick 13 the shift is 13 % 6 * 2 = 2 pixels.
        graphics.drawRegion(Globals.gateImage, 0, 0, Graphics.getWidth(Globals.gateImage), Graphics.getHeight(Globals.gateImage), Gate.frameIndices[this.iconType], this.x + AppMain.tick % 6 * this.offsetX, this.y + AppMain.tick % 6 * this.offsetY, 3);
        Globals.drawText(graphics, this.label, this.iconX + AppMain.tick % 6 * this.offsetX, this.iconY + AppMain.tick % 6 * this.offsetY, this.side, FontSet.plain);
    }

    public static void clears() {
        Gate.frameIndices = null;
    }

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
        Gate.frameIndices = new int[] { 5, 6, 1, 0 };
    }
}
