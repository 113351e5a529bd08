package unnamed;

/** The static state of the game under the name its drawing code gives it: it is Game. */
public class GameState extends Game {
}
