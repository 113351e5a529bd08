/*
 * Plain holder of an x and y offset.
 */
package game2;

public final class TileArt {
    public int offsetX;
    public int offsetY;
}
