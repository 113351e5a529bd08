/*
 * Holds one portrait image in a single public field, with nothing else.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class ConfirmData {

    public Image portrait;
}
