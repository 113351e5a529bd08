/*
 * One image id placed at a signed byte x, y offset.
 */
package game2;

public final class Part {
    public short imageId;
    public byte x;
    public byte y;
}
