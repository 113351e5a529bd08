/*
 * A projectile effect that travels to a target point and applies its hit on arrival. Straight
 * shots get a path of evenly spaced points from buildPath; each update moves one point along it
 * and draw shows the current point. Kinds 2 and 71 take a directional frame and rotation from the
 * flight angle. Kind 100 instead homes on its moving target, 12 pixels a tick, and leaves trails
 * rather than drawing a sprite. On arrival, impact effects are spawned by kind and hitEffect; then
 * the target is either reported killed or given takeHit, and any exception ends the effect.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Projectile extends Effect {

    private short deltaX;
    private short deltaY;
    public byte animFrame;
    private byte sheetFrame;
    private byte speed;
    public int[] pathX;
    public int[] pathY;
    private short transform;
    private byte hitEffect;
    private short distance;
    public byte kind;
    public short targetX;
    public short targetY;
    /**
     * Index of the path point being drawn; on arrival it rests at pathX.length-1.
     */
    public short pathIndex;
    private int rotation;

    public Projectile() {
    }

    /**
     * Fixed speed 24 and kind 71. hitEffect -1 makes arrival queue a Missile that carries damage
     * and attacker. The target's position is read once, here.
     */
    public Projectile(short x, short y, Entity target, byte effect, byte layer, byte variant, byte step, int damage,
            Entity attacker) {
        this.x = x;
        this.y = y;
        this.target = target;
        targetX = target.posX;
        targetY = target.posY;
        speed = 24;
        kind = 71;
        hitEffect = -1;
        transform = 0;
        buildPath();
        this.damage = damage;
        this.attacker = attacker;
    }

    public Projectile(short x, short y, Entity target, byte effect, byte layer, byte variant, byte speed) {
        this.x = x;
        this.y = y;
        this.target = target;
        targetX = target.posX;
        targetY = target.posY;
        this.speed = speed;
        kind = effect;
        hitEffect = layer;
        transform = 0;
        if (effect == 46) {
            rotation = transform;
        }
        buildPath();
    }

    /**
     * Like the previous form, but transform comes from layer2; for kind 46 it is also copied into
     * rotation.
     */
    public Projectile(short x, short y, Entity target, byte effect, byte layer, byte layer2, byte speed, int intensity) {
        this.x = x;
        this.y = y;
        this.target = target;
        this.speed = speed;
        targetX = target.posX;
        targetY = target.posY;
        kind = effect;
        hitEffect = layer;
        transform = layer2;
        if (effect == 46) {
            rotation = transform;
        }
        buildPath();
    }

    /**
     * Aims at a fixed point; this constructor sets no target entity.
     */
    public Projectile(short x, short y, short targetX, short targetY, byte effect, byte layer,
            byte layer2, byte speed) {
        this.x = x;
        this.y = y;
        this.targetX = targetX;
        this.targetY = targetY;
        this.speed = speed;
        kind = effect;
        hitEffect = layer;
        transform = 0;
        if (effect == 46) {
            rotation = transform;
        }
        buildPath();
    }

    /**
     * Step count is the Manhattan distance divided by speed, at least 2, and point i lies i/steps
     * of the way. From (0,0) to (60,-36) at speed 24, 96/24 = 4 points: (0,0), (15,-9), (30,-18),
     * (45,-27). The target itself is written in on arrival.
     */
    public void buildPath() {
        deltaX = (short) (targetX - x);
        deltaY = (short) (targetY - y);
        distance = (short) MathUtil.atan2(deltaX, deltaY);
        int steps;
        if ((steps = (Math.abs(deltaX) + Math.abs(deltaY)) / speed) < 2) {
            steps = 2;
        }
        pathX = new int[steps];
        pathY = new int[steps];
        for (int step = 0; step < steps; step++) {
            pathX[step] = x + ((step * deltaX) / steps);
            pathY[step] = y + ((step * deltaY) / steps);
        }
        // Kinds 2 and 71 turn their sprite: atan2 with -deltaY, because screen y grows downward,
        // picks a direction, which gives a frame row and a rotation.
        if ((kind == 2) || (kind == 71)) {
            int angle = Directions.fromAngle(MathUtil.atan2(deltaX, -deltaY));
            sheetFrame = Directions.frames[angle];
            rotation = Directions.transforms[angle];
        }
    }

    /**
     * Kind 100 draws nothing here. Other kinds draw at the current path point, taking the sheet
     * row from sheetFrame for kinds 71 and 2 and from animFrame otherwise.
     */
    public final void draw(Graphics canvas2) {
        Image image = null;
        if (kind == 100) {
            return;
        }
        if ((kind == 71) || (kind == 2)) {
            if ((image = Assets.getImage(kind)) != null) {
                canvas2.drawRegion(image, 0, sheetFrame * Assets.getFrameHeight((int) kind), Assets.getFrameWidth((int) kind),
                        Assets.getFrameHeight((int) kind), rotation, pathX[pathIndex], pathY[pathIndex], 3);
            }
        } else if ((image = Assets.getImage(kind)) != null) {
            canvas2.drawRegion(image, 0, animFrame * Assets.getFrameHeight((int) kind), Assets.getFrameWidth((int) kind),
                    Assets.getFrameHeight((int) kind), transform, pathX[pathIndex], pathY[pathIndex], 3);
        }
    }

    public void update() {
        try {
            if (kind == 100) {
                // homing shot: steers toward the target every tick
                animFrame++;
                if (animFrame >= 4) {
                    animFrame = 0;
                }
                // Aims 20 pixels above the target's position on every tick; with no target, the
                // effect is marked finished.
                if (target != null) {
                    targetX = target.posX;
                    targetY = (short) (target.posY - 20);
                } else {
                    finished = true;
                }
                deltaX = (short) (targetX - x);
                deltaY = (short) (targetY - y);
                distance = (short) MathUtil.atan2(deltaX, deltaY);
                // Moves 12 pixels a tick along the angle. The shift by 10 divides by 1024, so a
                // cos of 512 gives a 6-pixel step.
                short stepX = (short) ((12 * MathUtil.cos(distance)) >> 10);
                short stepY = (short) ((12 * MathUtil.sin(distance)) >> 10);
                x += stepX;
                y += stepY;
                short gapX = (short) Math.abs(x - targetX);
                short gapY = (short) Math.abs(y - targetY);
                boolean arrivedX = false;
                boolean arrivedY = false;
                // A target in state 1 whose action is 1 or 5 counts as reached at once.
                if ((target.state == 1) && ((target.getAction() == 1) || (target.getAction() == 5))) {
                    arrivedY = true;
                    arrivedX = true;
                }
                int dist = Distance.between(x, y, targetX, targetY);
                if (gapX <= stepX) {
                    x = targetX;
                    arrivedY = true;
                }
                if (gapY <= stepY) {
                    y = targetY;
                    arrivedX = true;
                }
                // Arrival means both axes are reached or Distance.between is under 20. A target at
                // 0 hp or less is reported killed; then onHit runs and a larger trail (24) is
                // spawned.
                if ((arrivedY && arrivedX) || (dist < 20)) {
                    if (target.getHp() <= 0) {
                        BaseSprite.onKilled(target, attacker.faction);
                    }
                    finished = true;
                    if (target != null) {
                        Assets.spawnTrail(x, y, 24);
                        target.onHit();
                    }
                }
                // A trail is left on every tick, the arrival tick included.
                Assets.spawnTrail(x, y, 0);
                return;
            }

            // Straight shots cycle the frame through the kind's frame count and take one path
            // point a tick. With 4 points, the fourth update reaches the end.
            animFrame++;
            if (animFrame >= Assets.getFrameCount(kind)) {
                animFrame = 0;
            }
            if (pathIndex < pathX.length) {
                pathIndex++;
            }
            // At the end, the last point is overwritten with the target, because buildPath's
            // points stop one step short of it.
            if (pathIndex >= pathX.length) {
                pathIndex = (short) (pathX.length - 1);
                pathX[pathIndex] = targetX;
                pathY[pathIndex] = targetY;
                finished = true;
                // hitEffect -1, which only the first constructor sets, queues a Missile and effect
                // 42 at the target.
                if (hitEffect == -1) {
                    EffectQueue.add(new Missile(targetX, targetY, target, attacker, damage));
                    Assets.spawnEffect(targetX, targetY, 42);
                }
                if (finished) {
                    if (damage == 0) {
                        missed = true;
                    }
                    // Other shots call Effect.spawn with the damage and a direction: -1 when the
                    // attacker stands right of the target, else 1.
                    if (hitEffect != -1) {
                        Effect.spawn(damage, 0, targetX, targetY, attacker.posX > targetX ? -1 : 1);
                    }
                }
                switch (kind) {
                    case 34:
                        Assets.spawnEffect(targetX, targetY, 27);
                        Assets.spawnEffect(targetX, targetY, 115);
                        break;
                    case 53:
                        Assets.spawnEffect(targetX, targetY, hitEffect);
                        Assets.spawnEffect(targetX, targetY + (Assets.getFrameHeight((int) kind) / 3), 84);
                }
                // A positive hitEffect spawns that effect, with 68 mapped to queued effect 136; -2
                // and -3 map to 133 and 134.
                if (hitEffect > 0) {
                    if (hitEffect == 68) {
                        EffectQueue.spawnById(136, targetX, targetY);
                    } else {
                        Assets.spawnEffect(targetX, targetY, hitEffect);
                    }
                }
                switch (hitEffect) {
                    case -2:
                        EffectQueue.spawnById(133, targetX, targetY);
                        break;
                    case -3:
                        EffectQueue.spawnById(134, targetX, targetY);
                }
                // Last, a target at 0 hp or less is reported killed; otherwise takeHit is called
                // with the attacker.
                if (target.getHp() <= 0) {
                    BaseSprite.onKilled(target, attacker.faction);
                    return;
                } else {
                    target.takeHit(attacker);
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception while updating marks the effect finished.
            finished = true;
        }
    }
}
