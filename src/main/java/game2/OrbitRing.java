/*
 * A pulling vortex around (x, y). Each update spawns effect 38 at four points orbiting the centre,
 * with the radius shrinking 5 per tick from 100, and pulls every listed target toward the centre.
 * When the radius reaches 0 it jumps back to 100 and a cycle is counted. Every tenth global frame
 * it adds effect 37 at the centre.
 */
package game2;

public final class OrbitRing extends Behavior
{
    private int timer;
    private int cycles;
    private ItemList targets;
    private short[] angles;
    
    public final void draw(final Graphics g) {
    }
    
    public final void update() {
        this.timer -= 5;
        // The radius reaches 0 on every 20th update, so cycles hits 2 on update 40. That same
        // update adds one screen effect per target and finishes the ring.
        if (this.timer <= 0) {
            this.timer = 100;
            ++this.cycles;
        }
        for (int i = 0; i < this.angles.length; ++i) {
            Effects.spawnAt(this.x + MathUtil.cos(this.angles[i]) * this.timer / 1024, this.y + MathUtil.sin(this.angles[i]) * this.timer / 1024, 38);
            // Each point turns 15 degrees a tick and goes back to 0 instead of reaching 360, so a
            // full turn takes 24 ticks.
            this.angles[i] += 15;
            if (this.angles[i] >= 359) {
                this.angles[i] = 0;
            }
        }
        if (game2.code.main.Main.frame % 10 == 0) {
            Effects.spawnAt(this.x, this.y, 37);
        }
        if (this.targets.size() > 0) {
            for (int i = 0; i < this.targets.size(); ++i) {
                final Actor2 target = (Actor2)this.targets.get(i);
                target.pullTo(this.x, this.y);
                if (this.cycles > 1) {
                    final ScreenEffect timer = new ScreenEffect(this.x, this.y, 28, 100);
                    ScreenManager.add(timer);
                }
            }
        }
        if (this.cycles > 1) {
            this.finished = true;
        }
    }
    
    public OrbitRing(final short x, final short y, final ItemList targets) {
        this.angles = new short[] { 0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330 };
        this.targets = new ItemList();
        final int[] modFactors = { 8, -8, 5, -5, 0 };
        // This replaces the twelve angles assigned above, so only four points orbit. The targets
        // list is likewise replaced by the caller's.
        this.angles = new short[] { 0, 90, 180, 270 };
        final int[] tintRange = { 51, 54 };
        this.x = x;
        this.y = y;
        this.timer = 100;
        this.targets = targets;
    }
}
