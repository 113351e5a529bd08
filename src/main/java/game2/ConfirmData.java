/*
 * Holds one Image, portrait, and no behavior.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class ConfirmData {

    public Image portrait;
}
