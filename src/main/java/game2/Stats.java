/*
 * Plain holder of four public int fields, with no behavior of its own.
 */
package game2;

public class Stats
{

    public int kind;
    public int power;
    public int level;
    public int count;
}
