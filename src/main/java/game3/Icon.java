/*
 * Holds an icon's image, whether it is still a placeholder, and when it expires.
 */
package game3;

import javax.microedition.lcdui.Image;

public class Icon {

    public Image image;
    public boolean loading = true;
    public long expireAt;

    public int getFrameWidth() {
        return image == null ? 0 : image.getWidth();
    }
}
