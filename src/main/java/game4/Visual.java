package game4;

/** An actor drawn by its effects alone (Npc and PulseSprite draw more). */
public class Visual extends Actor {
    public void draw(Graphics g) {
        drawEffects(g);
    }

    /**
     * Empty: a frame changes nothing in a Visual itself.
     */
    public void tick() {
    }

}
