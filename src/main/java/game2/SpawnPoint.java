package game2;

import game2.code.main.Main;

public final class SpawnPoint
{
	public int cellWidth;
	public int cellHeight;
	public int offsetX = 0;public int offsetY = 0;
	public int labelX;
	public int labelY;
	public int frameIndex;
	public int colorIndex;
	public String label = "";

	public final void drawMarker(Canvas2 canvas)
	{
		canvas.drawRegion(GameState.cursorSheet, 0, 0, Canvas2.imageWidth(GameState.cursorSheet), Canvas2.imageHeight(GameState.cursorSheet), frameTable[frameIndex], this.offsetX + Main.frame % 6 * this.cellWidth, this.offsetY + Main.frame % 6 * this.cellHeight, 3);

		GameState.drawLabel(canvas, this.label, this.labelX + Main.frame % 6 * this.cellWidth, this.labelY + Main.frame % 6 * this.cellHeight, this.colorIndex, FontSet.standard);
	}

	private static int[] frameTable;

	public static void clears() {
		frameTable = null;
	}

	static {
		Static.regClass(21);
		cinitclone();
	}

	public static void cinitclone() {
		int[] tmp = new int[4];
		tmp[0] = 5;
		tmp[1] = 6;
		tmp[2] = 1;
		frameTable = tmp;
	}
}
