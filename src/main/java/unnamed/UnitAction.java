/*
 * Moving combat effect. A start call sets the action type, damage and target and starts Pathing
 * toward a point. Each act call then advances the path, copies its position and spawns per-type
 * trail effects. On the tick the path reports arrival, act spawns impact effects, applies the hit
 * and damage text for the types that do so, and sets finished. A start call must come before act,
 * which reads pathing.target on arrival.
 */
package unnamed;

import code.main.App;

public final class UnitAction extends Particle {
    private int damage;
    private int actionType;
    private int frame;
    private int posX;
    private int posY;
    /**
     * Entity passed to a start call. It supplies the pathing speed, the side for damage text and
     * the id credited with a kill, while the unit hit is pathing.target.
     */
    private Entity target;
    private Pathing pathing;
    private EffectSprite effect;
    /**
     * Sprite image index per action type; -1 means no sprite, and types at or beyond its 18
     * entries draw nothing.
     */
    private static int[] spriteIndexes;
    /**
     * Frame rows per pathing.direction for type 15, each frame shown for two ticks: row 0 gives
     * 0,0,1,1, row 1 gives 2,2,3,3 and row 2 gives 4,4,5,5.
     */
    private byte[][] frameTable;
    /**
     * Current row of image 79 for type 15, set in act and read in draw.
     */
    private byte frameValue;
    /**
     * True after startEffect and false after startMove; it selects what draw shows.
     */
    private boolean hasEffect;

    static {
        Static.regClass(70);
        cinitclone();
    }

    public static void cinitclone() {
        spriteIndexes = new int[]{-1, -1, -1, 4, 3, 4, 6, -1, 7, -1, -1, -1, -1, -1, 14, 16, -1, -1};
    }

    public UnitAction() {
        pathing = new Pathing();

        frameTable = new byte[3][];
        byte[] row0 = new byte[4];
        row0[2] = 1;
        row0[3] = 1;
        frameTable[0] = row0;
        frameTable[1] = new byte[]{2, 2, 3, 3};
        frameTable[2] = new byte[]{4, 4, 5, 5};
    }

    public final void step(int ticks) {
        // Advances the path by ticks without running act's effects.
        pathing.step(ticks);
    }

    public final void startMove(int actionType, int x, int y, int damage, byte moveKind, Entity target, Entity other) {
        if (target != null) {
            // Speed comes from target, or from Drawer.speedFor(4) when there is none.
            pathing.start(actionType, x, y, target.getSpeed(), other);
        }
        if (target == null) {
            pathing.start(actionType, x, y, Drawer.speedFor(4), other);
        }
        this.actionType = actionType;
        this.target = target;
        this.damage = damage;
        finished = false;
        hasEffect = false;
    }

    /**
     * Starts like startMove but builds a new EffectSprite of effectType for draw; with a null
     * target the path is not restarted.
     */
    public final void startEffect(int actionType, int x, int y, int damage, Entity target, Entity other, int effectType) {
        if (target != null) {
            pathing.start(actionType, x, y, target.getSpeed(), other);
        }
        this.actionType = actionType;
        this.target = target;
        this.damage = damage;
        finished = false;
        hasEffect = true;
        effect = new EffectSprite(effectType, '\0');
    }

    public final void act() {
        // Effects at the top of act use the previous tick's position, since posX and posY are
        // refreshed from pathing only after pathing.update.
        if (effect != null) {
            effect.update();
        }
        if (hasEffect && actionType == 17) {
            EffectQueue.spawnById(157, posX, posY);
        }
        if (actionType == 20) {
            Assets.showEffect(posX, posY, 90);
        }

        pathing.update();
        posX = pathing.x;
        posY = pathing.y;

        if (pathing.arrived == true) {
            // Impact effects use pathing.target's position, so they land on the unit hit, mostly
            // offset upward from it.
            short targetX = pathing.target.x;
            short targetY = pathing.target.y;
            switch (actionType) {
                case 1:
                    Assets.showEffect(posX, posY, 4);
                    if (damage > 0) {
                        // Damage text faces -1 when target lies right of the impact point,
                        // otherwise 1.
                        showDamage(damage, 0, posX, posY, target != null && target.x > posX ? -1 : 1);
                    }
                    pathing.target.onHit();
                    break;
                case 2:
                    EffectQueue.spawn(targetX, targetY - 10, 5);
                    break;
                case 3:
                    // The projectile starts and ends at the impact point.
                    Projectile homing = new Projectile((short) posX, (short) posY, (short) posX, (short) posY, (byte) 53, (byte) 30, (byte) 0, (byte) 30);
                    EffectQueue.addProjectile(homing);
                    Assets.showEffect(posX, posY, 54);
                    break;
                case 4:
                    EffectQueue.spawnBurst(targetX, targetY - 25, 15);
                    EffectQueue.spawn(targetX, targetY - 15, 15);
                    EffectQueue.spawn(targetX - 10, targetY - 20, 15);
                    EffectQueue.spawn(targetX + 10, targetY - 20, 15);
                    break;
                case 5:
                case 7:
                    EffectQueue.spawn(targetX, targetY - 10, 30);
                    break;
                case 8:
                    EffectQueue.spawn(targetX, targetY - 10, 3);
                    EffectQueue.spawnBurst(targetX, targetY - 25, 11);
                    EffectQueue.spawn(targetX, targetY - 15, 9);
                    EffectQueue.spawn(targetX - 10, targetY - 20, 11);
                    EffectQueue.spawn(targetX + 10, targetY - 20, 9);
                    break;
                case 14:
                    // Five sparks from the impact point.
                    for (int i = 0; i < 5; i++) {
                        Spark spark = new Spark(posX, posY, 40);
                        EffectQueue.add(spark);
                    }
                    Assets.showOverlay(posX, posY, 13);
                    Assets.showOverlay(posX, posY, 56);
                    break;
                case 15:
                    EffectQueue.spawnById(60, posX, posY);
                    break;
                case 17:
                    Assets.showEffect(posX, posY, 30);
                    break;
                case 18:
                    if (damage > 0) {
                        showDamage(damage, 0, posX, posY, target != null && target.x > posX ? -1 : 1);
                    }
                    pathing.target.onHit();
                    EffectQueue.spawnById(329, posX, posY);
                    // After onHit, a unit at zero health or below is reported killed, with
                    // target's id, or -1 when there is no target.
                    if (pathing.target.getHealth() <= 0) {
                        BaseSprite.onKilled(pathing.target, target == null ? -1 : target.id);
                    }
                    break;
                case 19:
                    if (damage > 0) {
                        showDamage(damage, 0, posX, posY, target != null && target.x > posX ? -1 : 1);
                    }
                    pathing.target.onHit();
                    Game.spawnEffect(3, pathing.target.x, pathing.target.y + 10);
                    if (pathing.target.getHealth() <= 0) {
                        BaseSprite.onKilled(pathing.target, target == null ? -1 : target.id);
                    }
                    break;
                case 20:
                    Assets.showEffect(posX, posY, 54);
                    // Type 20 shows this damage text and also the floating text below.
                    showDamage(damage, 0, posX, posY, target != null && target.x > posX ? -1 : 1);
                    break;
                case 21:
                    Assets.showEffect(posX, posY, 21);
                    break;
            }
            // Types other than 1, 18 and 19 get a floating "-damage" text 15 pixels up, shown even
            // when damage is 0.
            if (actionType != 1 && actionType != 18 && actionType != 19) {
                App.screen.addFloatingText("-" + damage, 2, posX, posY - 15, -1, -2);
            }
            // finished is set on the arrival tick, and the trail switch below still runs once
            // more.
            finished = true;
        }

        // effects shown on every tick of the flight
        switch (actionType) {
            case 0:
                EffectQueue.spawn(posX, posY, 1);
                break;
            case 1:
                Assets.showEffect(posX, posY, 60);
                break;
            case 2:
                EffectQueue.spawn(posX, posY, 4);
                break;
            case 3:
                Assets.showEffect(posX, posY, 63);
                break;
            case 4:
                EffectQueue.spawn(posX, posY, 8);
                break;
            case 5:
            case 7:
                EffectQueue.spawn(posX, posY, 29);
                break;
            case 14:
                EffectQueue.add(new Puff(posX, posY, 39));
                break;
            case 15:
                // Type 15 advances its frame each tick and wraps at the row end: in direction 1,
                // frame 3 wraps to 0, giving frameValue 2. direction must be 0 to 2 to index
                // frameTable.
                frame++;
                if (frame > frameTable[pathing.direction].length - 1) {
                    frame = 0;
                }
                frameValue = frameTable[pathing.direction][frame];
                break;
            case 21:
                Assets.showEffect(posX, posY, 127);
                break;
        }
    }

    public final void draw(Graphics canvas) {
        // An effect sprite, when set, replaces the sheet frame.
        if (hasEffect) {
            if (effect != null) {
                effect.draw(canvas, posX, posY);
            }
        } else if (actionType < spriteIndexes.length && spriteIndexes[actionType] != -1) {
            // curFrame is an image index. The sheet row is pathing.direction, and each row is
            // frameSizes[1] tall and frameSizes[0] wide for that image.
            int curFrame = spriteIndexes[actionType];
            if (actionType == 15) {
                // Type 15 draws from image 79, with the row taken from frameValue instead of
                // direction but the frame size of its spriteIndexes entry.
                if (Assets.getImage(79) != null) {
                    canvas.drawRegion(Assets.getImage(79), 0, frameValue * ShotFrames.frameSizes[1][curFrame], ShotFrames.frameSizes[0][curFrame], ShotFrames.frameSizes[1][curFrame], pathing.transform, posX, posY, 3);
                }
            } else if (Drawer.loadImage(curFrame) != null) {
                canvas.drawRegion(Drawer.images[curFrame], 0, pathing.direction * ShotFrames.frameSizes[1][curFrame], ShotFrames.frameSizes[0][curFrame], ShotFrames.frameSizes[1][curFrame], pathing.transform, posX, posY, 3);
            }
        }
    }

    private static void showDamage(int damage, int extra, int x, int y, int dir) {
        // Non-positive damage shows no text.
        if (damage <= 0) return;
        App.screen.addMovingText("- " + damage, 0, x, y, 1, -2, dir);
    }

    public static void clears() {
        // spriteIndexes is null afterwards, so draw needs cinitclone to run again.
        spriteIndexes = null;
    }
}
