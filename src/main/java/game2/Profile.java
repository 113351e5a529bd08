/*
 * Holds the parts of a profile as a public array.
 */
package game2;

public final class Profile {
    public Part[] parts;
}
