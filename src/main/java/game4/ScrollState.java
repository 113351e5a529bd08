package game4;

/** A scroll position that eases towards its target, kept within [min, max] (the chat's lines by keys). */
public class ScrollState {
    public int min;
    public int max;
    public int position;
    public int target;

    public void set(int min, int max, int position, int target) {
        this.min = min;
        this.max = max;
        this.position = position;
        this.target = target;
    }

    public void update() {
        // Only target is clamped; position just follows it.
        if (target > max) target = max;
        if (target < min) target = min;
        int d = target - position;
        // Halves the gap each update. When half rounds to 0 it takes the whole gap, so it always
        // lands exactly: a gap of 9 steps 4, 2, 1, 1, 1.
        position += d / 2 != 0 ? d / 2 : d;
    }

}
