package game2;

public final class Holder {

    public short id;
    public int value;
    public int param;

    private ItemType getState() {
        return id >= 0 && id < ItemTypes.names.size() ? (ItemType) ItemTypes.names.get(id) : null;
    }

    private boolean hasFormat(int format) {
        ItemType st = getState();
        return st != null && st.category == format;
    }

    public final String label() {
        ItemType st = getState();
        return st == null ? "#" : st.label;
    }

    public final int style(boolean highlightFont) {
        ItemType st = getState();
        if (highlightFont || st == null) {
            return 0;
        }
        return st.color;
    }

    public final boolean isFlat() {
        return hasFormat(1);
    }

    public final boolean isTimed() {
        return hasFormat(2);
    }

    public final boolean isRatio() {
        return hasFormat(3);
    }

    public final boolean isStacked() {
        return hasFormat(5);
    }
}
