package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class NetClient {
    public PacketSender connection;
    public PacketSender sender;
    public static Packet createPacket(byte a0) {
        return null;
    }
    public static NetClient getInstance() {
        return null;
    }
    public static NetClient instance() {
        return null;
    }
    public static Packet newPacket(byte a0) {
        return null;
    }
    public int sendConfirm(short a0, byte a1, byte a2) {
        return 0;
    }
    public int sendReady() {
        return 0;
    }
}
