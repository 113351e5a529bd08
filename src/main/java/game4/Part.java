package game4;

/** A frame of a Profile (Definition.getFrames). */
public class Part {
}
