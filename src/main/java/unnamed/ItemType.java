package unnamed;

/** A kind of item attribute: how its value is written (0 none, 4 scaled, 7 a fraction). */
public class ItemType {
    public int kind;
}
