package game4;

/** class (singleton: `static ResultScreen getInstance()`, `void close()`): game3's CharacterScreen at the same statement, a sheet nothing shows (game3 shows it nowhere either), so close has nothing to rebuild. */
public class ResultScreen {
    private static ResultScreen instance;

    public void close() {
    }

    public static ResultScreen getInstance() {
        if (instance == null) {
            instance = new ResultScreen();
        }
        return instance;
    }

}
