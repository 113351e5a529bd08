/*
 * A plain holder of four public ints, passed together as one object.
 */
package game4;

public class Position {
    public int xPos, yPos, depth, amount;   
}
