package game3;

import javax.microedition.lcdui.Image;

public final class Entry extends Icon {

    public String[] lines;
    public int color;
    /**
     * -1 means not set.
     */
    public int typeId = -1;
    public int diff = -1;
    public Image sheet;
    /** The font of the lines and the icon after the last one (0, 1 worse or better than worn, 3 highlighted, -1 none). */
    public Font font;
    public int icon = -1;

    public Entry() {
    }

    public Entry(String[] lines, int color) {
        this.lines = lines;
        this.color = color;
    }

    public final void setLayout(String[] lines, Font font) {
        this.lines = lines;
        this.font = font;
    }

    /** The icon follows the comparison with what is worn. */
    public final void wrap() {
        // diff -1 leaves no icon.
        icon = diff;
    }
}
