package unnamed;

// GENERATED
public class GameState extends Game {
}
