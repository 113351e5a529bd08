package game2;

// a scroll position that eases towards its target, kept within [min, max]
public final class ScrollState {
    public int min, max, position, target;

    public final void set(int min, int max, int position, int target) {
        this.min = min;
        this.max = max;
        this.position = position;
        this.target = target;
    }

    /**
     * Clamps the target first, then moves half the gap, or the whole gap once half rounds to 0. 0
     * to 10 goes 5, 7, 8, 9, 10.
     */
    public final void step() {
        if (target > max) target = max;
        if (target < min) target = min;
        int d = target - position;
        position += d / 2 != 0 ? d / 2 : d;
    }
}
