package unnamed;

/** A line of an item's description: its text, its colour (value), the stat it names (id) and how it compares with what is worn. */
public class ListEntry {
    /**
     * The text drawn for this entry, one string a line.
     */
    public String[] lines;
    public int value;
    public int id = -1; // no stat
    /** 0 worse, 1 better than worn, 3 highlighted, -1 no comparison. */
    public int compareState = -1;
    /** The icon after the last line (the comparison), -1 none. */
    public int icon = -1;
    public FontSet font;

    public ListEntry(String[] lines, int value) {
        this.lines = lines;
        this.value = value;
    }

    /**
     * Text and font change together; value, id and comparison stay as they were.
     */
    public void setLines(String[] lines, FontSet font) {
        this.lines = lines;
        this.font = font;
    }

    /** The icon follows the comparison with what is worn. */
    public void layout() {
        icon = compareState;
    }
}
