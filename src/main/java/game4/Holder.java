package game4;

/** class (stat/option entry of an item: id, amount, value, typeId, secondValue) */
public class Holder {
    public int amount;
    public short id;
    public int secondValue;
    public short typeId;
    public int value;

    public int getColor(boolean a0) {
        return 0;
    }

    public String getLabel() {
        return null;
    }

    public boolean isCombined() {
        return false;
    }

    public boolean isDecimal() {
        return false;
    }

    public boolean isMixed() {
        return false;
    }

    public boolean isPercent() {
        return false;
    }

}
