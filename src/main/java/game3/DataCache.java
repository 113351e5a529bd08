package game3;

public final class DataCache {
    public static Cache cache = new Cache();
}
