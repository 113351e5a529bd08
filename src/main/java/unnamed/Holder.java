package unnamed;

/** A stat of an item or a buff (-17, the bag): the id of its name in the catalog (-34), its value and its extra value; after game3's. */
public class Holder {
    public int templateId;
    public int amount;
    public int value;

    private NameEntry getEntry() {
        return templateId >= 0 && templateId < ItemCatalog.names.size() ? (NameEntry) ItemCatalog.names.get(templateId) : null;
    }

    private boolean hasKind(int kind) {
        NameEntry entry = getEntry();
        return entry != null && entry.kind == kind;
    }

    public String getName() {
        NameEntry entry = getEntry();
        return entry == null ? "#" : entry.name;
    }

    public int getColor(boolean highlight) {
        NameEntry entry = getEntry();
        return highlight || entry == null ? 0 : entry.category;
    }

    public boolean isFraction() {
        return hasKind(1);
    }

    public boolean isPercent() {
        return hasKind(2);
    }

    public boolean isScaled() {
        return hasKind(3);
    }

    public boolean isCombined() {
        return hasKind(5);
    }
}
