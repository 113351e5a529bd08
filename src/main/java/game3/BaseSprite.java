/*
 * An Actor2 that adds only an integer actorKind field.
 */
package game3;

public class BaseSprite extends Actor2 {
    public int actorKind;
}
