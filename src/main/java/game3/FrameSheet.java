/*
 * FrameSheet wraps one image strip of equally sized frames stacked vertically. It reads the frame
 * size and count from Images once, at construction.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class FrameSheet {
   private Image image;
   private short frameWidth;
   private short frameHeight;
   public short frameCount;

   public FrameSheet(int i) {
      this.image = Images.getImage(i);
      this.frameWidth = (short)Images.getFrameWidth(i);
      this.frameHeight = (short)Images.getFrameHeight(i);
      this.frameCount = (short)Images.getFrameCount(i);
   }

   public final void draw(int frameIndex, int x, int y, int flip, int anchor, Graphics g) {
      // Frame n is the region n*frameHeight pixels down; a missing image or an index past the last
      // frame draws nothing.
      if(this.image != null && frameIndex <= this.frameCount - 1)
         g.drawRegion(this.image, 0, frameIndex * this.frameHeight, this.frameWidth, this.frameHeight, flip, x, y, anchor);
   }
}
