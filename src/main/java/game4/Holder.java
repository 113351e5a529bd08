package game4;

/** A stat of an item: the index of its name in ItemTypes.names (id), its value and second value (amount). */
public class Holder {
    public int amount;
    public short id;
    public int value;

    private ItemType getType() {
        // An id outside the names list gives no type; the label is then "#" and the colour 0.
        return id >= 0 && id < ItemTypes.names.size() ? (ItemType) ItemTypes.names.get(id) : null;
    }

    private boolean hasFormat(int format) {
        ItemType type = getType();
        return type != null && type.category == format;
    }

    public int getColor(boolean highlight) {
        ItemType type = getType();
        // A highlighted stat is drawn in colour 0 whatever its type's group.
        return highlight || type == null ? 0 : type.group;
    }

    public String getLabel() {
        ItemType type = getType();
        return type == null ? "#" : type.label;
    }

    /**
     * The format numbers are compared with ItemType.category.
     */
    public boolean isCombined() {
        return hasFormat(5);
    }

    public boolean isDecimal() {
        return hasFormat(1);
    }

    public boolean isMixed() {
        return hasFormat(3);
    }

    public boolean isPercent() {
        return hasFormat(2);
    }

}
