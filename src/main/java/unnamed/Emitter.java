/*
 * Plays a short particle burst at a point, chosen by kind. Kinds 0 to 3 throw a handful of specks
 * that rise and fall under gravity, and kind 4 sends sixteen specks outward in an ellipse. The
 * constructor builds the specks into parts for kinds 0 to 3 or into particles for kind 4. Each
 * update call moves them once and counts age, and draw paints whatever update left. Update marks
 * the effect done after a fixed lifetime for kinds 0 to 3, and for kind 4 once every speck has
 * faded out of the list.
 */
package unnamed;

public final class Emitter extends Effect {
    private Sprite sprite;
    private int kind;
    /**
     * Number of update calls so far, compared against lifetime to end the effect and, for kinds 0
     * to 3, to switch the drawn frame.
     */
    private int age;
    private int lifetime;
    private EntityList parts = new EntityList();
    private int speed;
    /**
     * Animation frame shared by every kind 4 speck, cycled 0, 1, 2 by update.
     */
    private int frame;
    private EntityList particles = new EntityList();

    public Emitter(int kind, int posX, int posY) {
        this.kind = kind;
        this.posX = posX;
        this.posY = posY;
        int spriteId = 0;
        switch (kind) {
            case 0:
            case 2:
            case 3: {
                // Kinds 0, 2 and 3 differ only in sprite, so the sprite id is picked here and the
                // spawn loop is shared.
                if (kind == 0) {
                    spriteId = 39;
                } else if (kind == 2) {
                    spriteId = 114;
                } else if (kind == 3) {
                    spriteId = 112;
                }
                this.sprite = new Sprite(spriteId);
                int count = Drawer.randomBetween(7, 12);
                this.lifetime = 12;
                for (int i = 0; i < count; i++) {
                    Speck part = new Speck();
                    part.x = posX;
                    // Each speck is jittered a few pixels around the spawn point and given a
                    // random starting frame, so the specks don't animate in step.
                    part.x += Drawer.randomSigned(4);
                    part.y = posY;
                    part.y += Drawer.randomSigned(5);
                    part.frame = Drawer.randomBelow(this.sprite.frameCount);
                    // A negative vy starts every speck moving upward; update adds 1 per tick, so a
                    // speck launched at -7 has vy 0 after 7 ticks and then falls.
                    part.vy = -Drawer.randomBetween(5, 9);
                    part.vx = Drawer.randomBetween(0, 3);
                    // Even-indexed specks get a negated vx, so the burst spreads both ways; vx can
                    // be 0 here, so a speck may rise straight up.
                    if (i % 2 == 0) {
                        part.vx = -part.vx;
                    }
                    this.parts.add(part);
                }
                break;
            }
            case 1: {
                this.sprite = new Sprite(113);
                int count = Drawer.randomBetween(4, 6);
                this.lifetime = 12;
                for (int i = 0; i < count; i++) {
                    Speck part = new Speck();
                    part.x = posX;
                    part.x += Drawer.randomSigned(4);
                    part.y = posY;
                    part.y += Drawer.randomSigned(5);
                    part.frame = Drawer.randomBelow(this.sprite.frameCount);
                    // Kind 1 spawns fewer specks, launched a little harder, and none rises
                    // straight up because vx starts at 1.
                    part.vy = -Drawer.randomBetween(6, 9);
                    part.vx = Drawer.randomBetween(1, 4);
                    if (i % 2 == 0) {
                        part.vx = -part.vx;
                    }
                    this.parts.add(part);
                }
                break;
            }
            case 4: {
                this.sprite = new Sprite(130);
                this.lifetime = 25;
                this.speed = 5;
                // radial burst; positions are kept scaled by 1000
                for (int i = 0; i < 16; i++) {
                    Speck part = new Speck();
                    part.x = this.posX * 1000;
                    part.y = this.posY * 1000;
                    // Angles step by 22.5 degrees with integer division: i=1 gives 22, i=2 gives
                    // 45, and i=15 gives 337.
                    int angle = i * 225 / 10;
                    // Positions and velocities are in thousandths of a pixel. At angle 0, cos
                    // gives 1024, so vx is 2 * 1024 * 5 = 10240, about 10 pixels a tick. vy uses a
                    // factor of 1 instead of 2, making the burst twice as wide as tall.
                    part.vx = (int) (2 * MathUtil.cos(angle) * this.speed);
                    part.vy = (int) (1 * MathUtil.sin(angle) * this.speed);
                    // State 0 means moving and drawn; update sets 1 when the lifetime ends and
                    // counts up from there.
                    part.state = 0;
                    this.particles.add(part);
                }
                break;
            }
        }
    }

    public final void draw(Graphics canvas) {
        switch (this.kind) {
            case 2:
            case 3:
            case 0:
            case 1: {
                for (int i = 0; i < this.parts.size(); i++) {
                    Speck part = (Speck) this.parts.get(i);
                    // Precedence makes this (12 / 3) << 1 = 8. For the first 8 ticks each speck
                    // shows its own frame; after that, frame 0 is swapped for frame 3, which
                    // Sprite.draw skips if the sprite has fewer than four frames.
                    if (this.age < this.lifetime / 3 << 1) {
                        if (this.sprite == null)
                            continue;
                        this.sprite.draw(part.frame, part.x, part.y, 0, 3, canvas);
                        continue;
                    }
                    if (this.sprite == null)
                        continue;
                    this.sprite.draw(part.frame == 0 ? 3 : part.frame, part.x, part.y, 0, 3, canvas);
                }
                break;
            }
            case 4: {
                if (this.sprite == null) {
                    return;
                }
                for (int i = 0; i < this.particles.size(); i++) {
                    Speck part = (Speck) this.particles.get(i);
                    if (part.state != 0)
                        continue;
                    // Positions are divided by 1000 back to pixels.
                    this.sprite.draw(this.frame, part.x / 1000, part.y / 1000, 0, 3, canvas);
                }
            }
        }
    }

    public final void update() {
        Speck part;
        ++this.age;
        switch (this.kind) {
            case 2:
            case 3:
            case 0:
            case 1: {
                for (int i = 0; i < this.parts.size(); i++) {
                    part = (Speck) this.parts.get(i);
                    part.update();
                    // Gravity: vy grows by 1 each tick, pulling every speck down.
                    part.vy += 1;
                }
                // The effect ends on the tick that age reaches lifetime, so a burst lasts 12
                // updates.
                if (this.age < this.lifetime)
                    break;
                this.done = true;
                break;
            }
            case 4: {
                ++this.frame;
                if (this.frame > 2) {
                    this.frame = 0;
                }
                // Stays true only if no speck is still moving or fading, so it signals done once
                // the list has emptied.
                boolean foundAct = true;
                for (int i = 0; i < this.particles.size(); i++) {
                    Speck part1 = (Speck) this.particles.get(i);
                    if (part1.state == 0) {
                        foundAct = false;
                        // From tick 25 a moving speck stops and starts fading: it is no longer
                        // drawn, only counted.
                        if (this.age >= this.lifetime) {
                            part1.state = 1;
                            continue;
                        }
                        part1.x += part1.vx;
                        part1.y += part1.vy;
                        continue;
                    }
                    if (part1.state <= 0)
                        continue;
                    ++part1.state;
                    // State counts up from 2, and the speck is dropped when it reaches 11, because
                    // (11 - 1) / 2 = 5; each speck stays in the list ten ticks after it stops.
                    if ((part1.state - 1) / 2 >= 5) {
                        part1.state = -1;
                        this.particles.remove(part1);
                        i--; // the next one moved into its place
                    }
                    foundAct = false;
                }
                if (!foundAct)
                    break;
                // This runs on the first tick that the loop finds no speck left.
                this.done = true;
            }
        }
    }
}
