/*
 * A timed text box: layout wraps the message to 100 pixels and sizes the box, isExpired counts the
 * timer down once per call, and draw paints the box and its lines.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Tooltip {

	String[] lines;
	private int timer;
	public int x;
	public int y;
	public int width;
	public int height;
	public static Image icon;

	static {
		Static.regClass(3);
		cinitclone();
	}

	public Tooltip() {
	}

	public Tooltip(int timer, String msg, int width) {

		layout(timer, msg);

	}

	public final void setPosition(int x, int y) {

		this.x = x;
		this.y = y;
	}

	public final boolean isExpired() {

		if (timer > 0) {

			timer--;

		}

		// A timer that starts at 0 expires on the first call, and a negative one never does.
		if (timer == 0) {

			return true;

		}

		return false;

	}

	private void layout(int timer, String msg) {

		int w = 100;

		lines = Fonts.text.wrap(msg, w);

		// Each line takes 14 pixels, plus 4 of margin above and 4 below, and the box width is the
		// widest line plus 5, at least 30. E.g. lines of 60 and 80 pixels give 36 and 85.
		width = 14 * lines.length + 4 + 4;

		height = 30;

		for (int i = 0; i < lines.length; i++) {

			int lineSize = Fonts.text.stringWidth(lines[i]) + 5;

			if (lineSize > height) {

				height = lineSize;
			}

		}

		this.timer = timer;

	}

	/** The box over its point (x, y its bottom centre), the lines inside; layout keeps the box's width in height and its height in width. */
	public final void draw(Graphics g) {
		int left = x - height / 2;
		int top = y - width;
		g.setColor(0x202020);
		g.fillRect(left, top, height, width);
		g.setColor(0xFFFFFF);
		g.drawRect(left, top, height, width);
		for (int i = 0; i < lines.length; i++) {
			Fonts.text.drawString(g, lines[i], x, top + 4 + i * 14, 2, false);
		}
	}

	public static void cinitclone() {
	}

	public static void clears() {

		icon = null;

	}

}
