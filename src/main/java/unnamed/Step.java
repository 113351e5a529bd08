package unnamed;

/** An overlay step of an object definition. */
public class Step {
}
