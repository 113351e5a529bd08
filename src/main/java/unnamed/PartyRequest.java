package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class PartyRequest {
    public PartyRequest() {
    }
    public PartyRequest(byte a0, byte a1, String a2) {
    }
}
