/*
 * Plain holder of public damage, action type, frame and x position values.
 */
package unnamed;

public class ActionState {
    public int damage;
    public int actionType;
    public int frame;
    public int posX;
}
