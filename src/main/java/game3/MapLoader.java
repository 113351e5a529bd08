package game3;

import game3.code.main.Game;

public final class MapLoader {
    // the map images have all been downloaded: the loader shown over the map gives way to it
    public static void finish() {
        // Also called when the loader is already gone; resume is then expected to do nothing.
        Game.world.resume();
    }
}
