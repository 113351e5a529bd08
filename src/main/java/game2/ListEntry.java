package game2;

import javax.microedition.lcdui.Image;

public final class ListEntry extends Entry {

    public String[] lines;
    public int value;
    public int key = -1;
    public int tone = -1;
    public Image image;
    /** The font of the lines and the icon after the last one (0, 1 worse or better than worn, 3 highlighted, -1 none). */
    public FontSet font;
    public int iconIndex = -1;

    public ListEntry() {
    }

    public ListEntry(String[] lines, int value) {
        this.lines = lines;
        this.value = value;
    }

    public final void setLines(String[] lines, FontSet font) {
        this.lines = lines;
        this.font = font;
    }

    /** The icon follows the comparison with what is worn. */
    public final void prepare() {
        // iconIndex only ever takes tone here; both start at -1, so an entry given no tone shows
        // no icon.
        iconIndex = tone;
    }
}
