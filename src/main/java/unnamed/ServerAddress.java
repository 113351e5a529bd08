package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ServerAddress {
    public static String address;
    public static int port;
}
