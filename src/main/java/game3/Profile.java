/*
 * Holds an array of Part entries.
 */
package game3;

public final class Profile {
    public Part[] parts;
}
