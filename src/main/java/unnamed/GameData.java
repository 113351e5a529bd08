package unnamed;

/** The static state of the game (Game) under the name the party panel gives it. */
public class GameData extends Game {
}
