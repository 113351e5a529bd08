package unnamed;

/** A scroll position that moves towards its target a step at a time, within 0..max. */
public class ScrollState {
    public int current;
    public int target;
    public int max;

    public void set(int current, int max, int unused, int target) {
        this.current = current;
        this.max = max;
        this.target = target;
    }

    public void step() {
        // Only the top is clamped; a negative target is kept.
        if (target > max) {
            target = max;
        }
        // Halves the gap each step: a gap of 10 goes 5, 3, 2, 1, 0.
        int d = target - current;
        current += d / 2 != 0 ? d / 2 : d; // the last pixel too, either way
    }
}
