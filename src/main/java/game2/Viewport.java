package game2;

import game2.GameCanvas;

public final class Viewport {
    // world rectangle against the camera (Screen.cameraX/Screen.cameraY is its top-left corner)
    public static boolean isVisible(int x, int y, int w, int h) {
        // All four comparisons are inclusive, so a rectangle that only touches an edge of the view
        // counts as visible.
        return x + w >= Screen.cameraX && x <= Screen.cameraX + GameCanvas.viewWidth
                && y + h >= Screen.cameraY && y <= Screen.cameraY + GameCanvas.viewHeight;
    }
}
