package game4;

/** class — element type of Profile.frames / return type of Definition.getFrames(); no members used */
public class Part {
}
