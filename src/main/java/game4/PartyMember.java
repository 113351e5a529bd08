package game4;

/** A member in the party list: its name, and whether it leads the party. */
public class PartyMember {
    public boolean leader;
    public String name;

}
