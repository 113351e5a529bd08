package game4;

/** class */
public class PartyMember {
    public boolean leader;
    public String name;

}
