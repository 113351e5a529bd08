package game4;

/** The server address last saved (RMS "addressSave" / "portSave"). */
public final class ServerAddress {
    public static String host = Prefs.getString("addressSave");
    /**
     * Read once when the class loads; a missing or non-numeric port gives 0.
     */
    public static short port = parse(Prefs.getString("portSave"));

    static short parse(String port) {
        try {
            // The short cast stores ports over 32767 as negative numbers.
            return (short) Integer.parseInt(port.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
