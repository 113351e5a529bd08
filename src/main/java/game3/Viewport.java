package game3;

import game3.code.main.Game;

public final class Viewport {
    // world rectangle against the camera (Panel.centerX/Panel.top is its top-left corner)
    public static boolean isVisible(int x, int y, int w, int h) {
        // Inclusive on every side: a rectangle touching the view's edge counts as visible.
        return x + w >= Panel.centerX && x <= Panel.centerX + Game.viewWidth
                && y + h >= Panel.top && y <= Panel.top + Game.viewHeight;
    }
}
