package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Packet {
    public java.io.DataOutputStream getOutput() {
        return null;
    }
    public java.io.DataOutputStream getStream() {
        return null;
    }
    public java.io.DataOutputStream out() {
        return null;
    }
    public java.io.DataInputStream reader() {
        return null;
    }
    public void recycle() {
        
    }
    public void release() {
        
    }
    public void send() {
        
    }
}
