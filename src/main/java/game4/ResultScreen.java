package game4;

/** class (singleton: `static ResultScreen getInstance()`, `void close()`) */
public class ResultScreen {
    public void close() {
    }

    public static ResultScreen getInstance() {
        return null;
    }

}
