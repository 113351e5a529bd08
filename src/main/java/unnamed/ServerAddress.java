package unnamed;

/** The server's address last saved by PacketHandler.savePortAddress (RMS "addressSave"/"portSave"). */
public class ServerAddress {
    public static String address = LocalStore.load("addressSave");
    public static short port = parse(LocalStore.load("portSave"));

    static short parse(String port) {
        try {
            // Cast to short: ports above 32767 are stored negative, and ServerConfig masks them
            // back. Missing or bad text gives 0.
            return (short) Integer.parseInt(port.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
