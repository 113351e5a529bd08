package game4;

/** class */
public class Hud {
    public void refresh(boolean a0) {
    }

}
