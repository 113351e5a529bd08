package unnamed;

// GENERATED
public class GameData extends Game {
    public static Cache skills = new Cache();
}
