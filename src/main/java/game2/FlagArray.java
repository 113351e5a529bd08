package game2;

public final class FlagArray {
    // one flag per emote: unlocked for the player, and seen (no longer marked new)
    public static boolean[] unlocked = new boolean[0];
    public static boolean[] seen = new boolean[0];
}
