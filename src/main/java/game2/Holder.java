/*
 * Wraps an item type id with a value and a parameter, and answers display questions by looking the
 * id up in ItemTypes.names: the type's label, its colour, and whether it carries a given category
 * number. An id outside the list gives the label "#", style 0 and false from every category test.
 */
package game2;

public final class Holder {

    public short id;
    public int value;
    public int param;

    private ItemType getType() {
        return id >= 0 && id < ItemTypes.names.size() ? (ItemType) ItemTypes.names.get(id) : null;
    }

    private boolean hasFormat(int format) {
        ItemType type = getType();
        return type != null && type.category == format;
    }

    public final String label() {
        ItemType type = getType();
        return type == null ? "#" : type.label;
    }

    public final int style(boolean plain) {
        ItemType type = getType();
        if (plain || type == null) {
            return 0;
        }
        return type.color;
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
