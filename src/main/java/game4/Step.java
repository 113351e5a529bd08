package game4;

/** class — type of Definition.parts (Step[]); no members used */
public class Step {
}
