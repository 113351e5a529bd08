/*
 * Holds a mutable int x, y pair.
 */
package game3;

public final class TileOffset {
    public int x;
    public int y;
}
