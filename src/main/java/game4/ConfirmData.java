package game4;

import javax.microedition.lcdui.Image;

/** What a talk's button carries: the speaker's portrait. */
public class ConfirmData {
    public Image portrait;

}
