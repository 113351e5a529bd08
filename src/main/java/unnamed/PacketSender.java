package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class PacketSender {
    public static PacketSender getInstance() {
        return null;
    }
    public int sendAction(byte a0, int a1) {
        return 0;
    }
    public void send(Packet a0) {
        
    }
}
