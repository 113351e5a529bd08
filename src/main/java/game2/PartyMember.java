/*
 * A plain record of a member's name and leader flag.
 */
package game2;

public final class PartyMember {

    public String name;
    public boolean leader;
}
