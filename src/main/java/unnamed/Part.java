package unnamed;

/** One frame of a model. */
public class Part {
}
