package game4;

import game4.code.main.AppMain;

/** Numbers and words that rise over the map for a moment (damage, experience): kept in the world's list. */
public final class FloatingTexts {
    /** A text in a colour (0 red, 1 yellow, 2 white, more for the others) that moves by (dx, dy) a frame. */
    public void add(String text, int color, int x, int y, int dx, int dy) {
        // Each entry is the text followed by six ints: colour, x, y, dx, dy, and a starting count
        // of 20.
        AppMain.gameScreen.floatingTexts.add(new Object[] {text, new int[] {color, x, y, dx, dy, 20}});
    }

    /** As add, drifting to the side the blow came from (direction -1 or 1). */
    public void addDirected(String text, int color, int x, int y, int dx, int dy, int direction) {
        // Only dx is turned by direction; dy is passed on unchanged.
        add(text, color, x, y, dx * direction, dy);
    }
}
