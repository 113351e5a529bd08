package unnamed;

/** The map's images have all come: the loading screen over the map gives way to it. */
public class Manager {
    public static void proceed() {
        code.main.App.screen.resume();
    }
}
