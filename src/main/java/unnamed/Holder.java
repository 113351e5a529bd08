package unnamed;

/** A stat of an item or a buff (-17, the bag): the id of its name in the catalog (-34), its value and its extra value. */
public class Holder {
    public int templateId;
    public int amount;
    public int value;

    private StatusTag getTag() {
        // Ids outside the catalog give no tag instead of throwing.
        return templateId >= 0 && templateId < ItemCatalog.names.size() ? (StatusTag) ItemCatalog.names.get(templateId) : null;
    }

    public String getName() {
        StatusTag tag = getTag();
        // "#" shows for an id with no name.
        return tag == null ? "#" : tag.text;
    }

    public int getColor(boolean highlight) {
        StatusTag tag = getTag();
        // A highlight and an unknown tag both give 0; otherwise the tag's level is the colour.
        return highlight || tag == null ? 0 : tag.level;
    }

    /**
     * These four checks reuse the tag's states; all are false for an unknown id.
     */
    public boolean isFraction() {
        StatusTag tag = getTag();
        return tag != null && tag.isActive();
    }

    public boolean isPercent() {
        StatusTag tag = getTag();
        return tag != null && tag.isWaiting();
    }

    public boolean isScaled() {
        StatusTag tag = getTag();
        return tag != null && tag.isFinished();
    }

    public boolean isCombined() {
        StatusTag tag = getTag();
        return tag != null && tag.isFailed();
    }
}
