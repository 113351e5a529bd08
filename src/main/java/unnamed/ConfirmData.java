package unnamed;

/** What a button of an NPC's talk carries: the NPC whose pages it turns. */
public class ConfirmData {
    /**
     * An id number held as an int, not a text.
     */
    public int npcName;
}
