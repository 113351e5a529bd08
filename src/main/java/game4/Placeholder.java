/*
 * Empty abstract class; it only names a type and declares no members.
 */
package game4;

public abstract class Placeholder {
}
