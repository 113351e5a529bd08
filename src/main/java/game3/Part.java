/*
 * Holds an image id with a small signed x, y offset.
 */
package game3;

public final class Part {
    public short imageId;
    public byte x;
    public byte y;
}
