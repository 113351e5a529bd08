package unnamed;

/** The map's images have all come: the loading screen over the map gives way to it. */
public class MapLoading {
    public static void proceed() {
        // Hands control back to the screen under the loading screen.
        code.main.App.screen.resume();
    }
}
