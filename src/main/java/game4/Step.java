package game4;

/** A part of a Definition. */
public class Step {
}
