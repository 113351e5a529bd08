package unnamed;

/** A member of the party list (-44): its name, and whether it leads. */
public class PartyMember {
    /**
     * There is no constructor; name stays null until it is set.
     */
    public boolean leader;
    public String name;
}
