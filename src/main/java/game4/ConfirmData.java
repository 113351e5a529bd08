package game4;

import javax.microedition.lcdui.Image;

/** class */
public class ConfirmData {
    public Image portrait;

}
