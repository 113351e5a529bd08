package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class PartyMember {
    public PartyMember() {
    }
    public boolean leader;
    public String name;
}
