package game3;

/** Actor without own drawing that switches between two frames while on layer 1. */
public final class PulseSprite extends NpcActor {
    private byte frameTick;

    public PulseSprite() {
    actorKind = 2;
    }
    public final void draw(Graphics g) {
    }
    public final void update() {
    // Off layer 1 it behaves as a plain NpcActor.
    if (layer != 1) {
        super.update();
        return;
    }
    // process frame ticks
    if (game3.code.main.Game.tick % 4 == 0) frameTick++;
    if (frameTick >= 2) frameTick = 0;
    }
    public final boolean isInteractive() {
        return true;
    }
}
