/*
 * Holds a party member's name and whether they lead.
 */
package game3;

public final class PartyMember {

    public String name;
    public boolean isLeader;
}
