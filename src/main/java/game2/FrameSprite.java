/*
 * Draws one frame from a vertical strip image supplied by Effects. Frame fr starts fr
 * frame-heights down the strip, and frame numbers past the count draw nothing.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class FrameSprite {
	private short frameWidth, frameHeight;
	public short frameCount;
	private Image image;

	public FrameSprite(int imageId) {
		image = Effects.getImage(imageId);
		frameWidth = (short) Effects.getFrameWidth(imageId);
		frameHeight = (short) Effects.getFrameHeight(imageId);
		frameCount = (short) (Effects.getFrameCount(imageId));
	}

	public final void drawFrame(int fr, int x, int y, int wid,
			int anchor_type, Graphics g) {
		if (image != null) {
			if (fr <= frameCount - 1) {
				g.drawRegion(image, 0, fr * frameHeight, frameWidth, frameHeight, 0,
						x, y, anchor_type);
			}
		}
	}
}
