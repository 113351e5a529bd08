/*
 * Reads the stored server host and port once, when the class loads.
 */
package game2;

public final class ServerAddress {
    // the address last saved by ServerMessageHandler.saveServerAddress (RMS "addressSave"/"portSave")
    public static String host = Storage.loadString("addressSave");
    public static short port = parse(Storage.loadString("portSave"));

    static short parse(String port) {
        try {
            // Null or non-numeric text gives 0; ports above 32767 wrap negative in the short.
            return (short) Integer.parseInt(port.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
