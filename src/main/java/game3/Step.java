/*
 * Holds one x, y pair of shorts, read and set directly.
 */
package game3;

public final class Step {

    public short x;
    public short y;
}
