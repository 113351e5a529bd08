package unnamed;

/** A row of the server's party requests list (-43 type 1): its index, state and the asker's name. */
public class PartyRequest {
    public byte index;
    public byte state;
    public String name;

    /**
     * Keeps the three values as given, unchecked.
     */
    public PartyRequest(byte index, byte state, String name) {
        this.index = index;
        this.state = state;
        this.name = name;
    }
}
