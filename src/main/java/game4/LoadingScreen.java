package game4;

/** Whether the loading screen shows. */
public class LoadingScreen {
    public boolean visible;

}
