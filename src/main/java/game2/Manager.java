package game2;

import game2.GameCanvas;

public final class Manager {
    // the map images have all been downloaded: the loader shown over the map gives way to it
    public static void updateState() {
        GameCanvas.screen.show();
    }
}
