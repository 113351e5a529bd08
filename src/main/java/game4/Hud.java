package game4;

/** The bar along the bottom of the screen, hidden once the player's data comes (-17). After game3's Hud (Game.menuBar). */
public class Hud {
    public boolean visible = true;

    public void refresh(boolean visible) {
        this.visible = visible;
    }

}
