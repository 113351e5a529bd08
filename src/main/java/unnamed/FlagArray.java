package unnamed;

/** One flag a map: unlocked for the player, and visited. */
public class FlagArray {
    /**
     * Both start empty, so any index throws until the arrays are replaced.
     */
    public static boolean[] unlocked = new boolean[0];
    public static boolean[] visited = new boolean[0];
}
