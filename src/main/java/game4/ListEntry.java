package game4;

/** A row of an item's description: its lines, the font they are drawn in, and the mark after the last line. */
public class ListEntry {
    public FontSet font;
    /** The mark after the last line: 0 / 1 better or worse than what is worn, 3 highlighted, -1 none. */
    public int icon = -1;
    public String[] lines;
    /** 0: the compared item's value is higher, 1: lower, -1: nothing compared. */
    public byte state = -1;
    /**
     * -1: no kind; MenuRows keeps such a row under the one before it.
     */
    public short typeId = -1;
    /** The row's grade, the font it gets. */
    public int value;

    public ListEntry(String[] lines, int value) {
        this.lines = lines;
        this.value = value;
    }

    public void setContent(String[] lines, FontSet font) {
        this.lines = lines;
        this.font = font;
    }

    /** The mark follows the comparison. */
    public void prepare() {
        // A compared row gets mark 0 or 1, an uncompared row none (-1).
        icon = state;
    }
}
