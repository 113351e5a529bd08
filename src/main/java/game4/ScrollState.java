package game4;

/** class */
public class ScrollState {
    public int max;
    public int position;
    public int target;

    public void set(int a0, int a1, int a2, int a3) {
    }

    public void update() {
    }

}
