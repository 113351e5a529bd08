package game4;

/** class — type of Definition.sprites (Sprite[]); no members used */
public class Sprite {
}
