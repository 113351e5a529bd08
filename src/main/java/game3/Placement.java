/*
 * Plain holder of four public int fields with no behaviour of its own.
 */
package game3;

public class Placement
{
    public int level;
    public int value;
    public int index;
    public int type;
}
