package unnamed;

/** Map sprite ids drawn with another one's sprite: those listed from index 2 on are drawn with the one at index 1. */
public class MapSprites {
    /**
     * Index 1 holds the sprite drawn for every id listed after it.
     */
    public static short[] spriteAliases;
}
