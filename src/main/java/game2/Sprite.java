/*
 * Plain pair of short x and y coordinates.
 */
package game2;

public final class Sprite {

    public short x;
    public short y;
}
