package game4;

import javax.microedition.lcdui.Image;

/** A picture of the image cache (ItemRegistry). */
public class Icon {
    public Image image;

    public int getWidth() {
        // 0 while no picture is set.
        return image == null ? 0 : image.getWidth();
    }

}
