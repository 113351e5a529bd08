/*
 * Draws one frame of an asset whose frames are stacked vertically in a single image, and skips the
 * draw when the image is missing or the frame index is past the last frame.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Sprite {

  private short frameWidth;

  private short frameHeight;
  public short frameCount;
  private Image image;

  public Sprite(int resId) {
    image = Assets.getImage(resId);
    frameWidth = (short)Assets.getFrameWidth(resId);
    frameHeight = (short)Assets.getFrameHeight(resId);
    frameCount = (short)Assets.getFrameCount(resId);
  }

  public final void draw(int frameIndex, int x, int y, int transform, int anchor, Graphics canvas) {
    if(image == null || frameIndex > frameCount - 1) {
      return;
    }
    canvas.drawRegion(image, 0, frameIndex * frameHeight, frameWidth, frameHeight, transform, x, y, anchor);
  }
}
