package unnamed;

/** The static state of the game (Game) under the name the party panel gives it, and the skills' animations by action id. */
public class GameData extends Game {
    public static Cache skills = new Cache();
}
