package unnamed;

/** The player's energy gauge: the energy the server last sent with the player's data (-17). */
public class Gauge {
    public int getValue() {
        // Reads the shared static value, so every gauge shows the same energy.
        return Player.energy;
    }
}
