package game4;

/** A line of talk shown over an actor for a while. */
public final class Bubble {
    public void place(int x, int y) {
    }

    public boolean isDone() {
        return false;
    }
}
