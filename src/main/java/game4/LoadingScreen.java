package game4;

/** class */
public class LoadingScreen {
    public boolean visible;

}
