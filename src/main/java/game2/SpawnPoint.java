/*
 * Draws a spawn marker as an arrow sprite and a name label. Both slide dx and dy pixels per frame
 * through a six-step cycle from Main.frame and then jump back. The drawRegion mode for the arrow
 * comes from frameTable at arrowType.
 */
package game2;

import game2.code.main.Main;

public final class SpawnPoint
{
	public int dx;
	public int dy;
	public int x = 0;public int y = 0;
	public int labelX;
	public int labelY;
	public int arrowType;
	public int side;
	public String name = "";

	public final void drawMarker(Graphics canvas)
	{
		canvas.drawRegion(GameState.cursorSheet, 0, 0, Graphics.getImageWidth(GameState.cursorSheet), Graphics.getImageHeight(GameState.cursorSheet), frameTable[arrowType], this.x + Main.frame % 6 * this.dx, this.y + Main.frame % 6 * this.dy, 3);

		Assets.drawLabel(canvas, this.name, this.labelX + Main.frame % 6 * this.dx, this.labelY + Main.frame % 6 * this.dy, this.side, FontSet.standard);
	}

	private static int[] frameTable;

	public static void clears() {
		frameTable = null;
	}

	static {
		Static.regClass(21);
		initStatics();
	}

	public static void initStatics() {
		// arrowType must stay within 0 to 3; slot 3 keeps the default 0.
		int[] tmp = new int[4];
		tmp[0] = 5;
		tmp[1] = 6;
		tmp[2] = 1;
		frameTable = tmp;
	}
}
