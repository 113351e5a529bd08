/*
 * A stat entry described by the UnitState at index id in ItemTypes.states. An id outside that list
 * gives the label "#", colour 0 and false for every format test; the format codes are 1 decimal, 2
 * percent, 3 ranged and 5 combined.
 */
package game3;

public final class Holder {

    public short id;
    public int amount;
    public int value;

    private UnitState getState() {
        return id >= 0 && id < ItemTypes.states.size() ? (UnitState) ItemTypes.states.get(id) : null;
    }

    private boolean hasFormat(int format) {
        UnitState st = getState();
        return st != null && st.state == format;
    }

    public final String getTemplate() {
        UnitState st = getState();
        return st == null ? "#" : st.label;
    }

    public final int getColor(boolean highlight) {
        UnitState st = getState();
        if (highlight || st == null) {
            return 0;
        }
        // The colour is read from the state's timer field; highlighted entries always get 0.
        return st.timer;
    }

    public final boolean isDecimal() {
        return hasFormat(1);
    }

    public final boolean isPercent() {
        return hasFormat(2);
    }

    public final boolean isRanged() {
        return hasFormat(3);
    }

    public final boolean isCombined() {
        return hasFormat(5);
    }
}
