package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ServerConfig {
    public static String host;
    public static int port;
    public int connect() {
        return 0;
    }
    public static ServerConfig getInstance() {
        return null;
    }
}
