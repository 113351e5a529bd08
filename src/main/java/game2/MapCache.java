package game2;

public final class MapCache {
    public static Cache entries = new Cache();
}
