/*
 * Drives a hero's attack on one target in two modes chosen by Assets.autoAim. Without auto-aim the
 * hero goes straight to state 7, and the hit resolves once the hero's kind and action map to a
 * state code. With auto-aim the hero first walks toward the target until within range, then
 * switches to state 7 and resolves the same way. Resolution either applies the item and the hit at
 * once, or, for state code 2, spawns one burst and waits for action 3. The Chaser expires on a
 * hit, when the owner enters state 3, when a locked owner is under auto-aim, or when there is no
 * target.
 */
package game3;

public final class Chaser extends Actor {
    private int dx;
    private int dy;
    /**
     * Distance at which the auto-aim walk stops: 150 for KIND_S owners, 60 otherwise.
     */
    private int range;
    /**
     * State code taken from mapState; 2 selects the burst path and any other value the direct hit.
     */
    private int state;
    private Hero owner;
    /**
     * Set once mapState has matched, so resolution starts on the update after the match.
     */
    private boolean inRange;
    /**
     * Keeps the burst to a single spawn while the Chaser waits for action 3.
     */
    private boolean done;
    private int stepX;
    private int stepY;
    private int angle;
    private int speed;
    /**
     * Cleared under auto-aim so that the owner walks first; once set it stays set, and the owner
     * is held in place each update.
     */
    private boolean aimed;

    public Chaser(Hero owner, Actor2 target) {
        originX = owner.posX;
        originY = owner.posY;
        this.owner = owner;
        this.target = target;
        if (owner.kind == Hero.KIND_S) {
            range = 150;
        } else {
            range = 60;
        }
        speed = 15;
        this.owner.facing = MathUtil.facing(this.owner, target);
        aimed = true;
        if (Assets.autoAim) {
            aimed = false;
        }
        // An owner already in state 3 or 6 keeps its state; otherwise the walk state 6 starts.
        if (target != null && Assets.autoAim && this.owner.state != 3 && this.owner.state != 6) {
            this.owner.actionType = 0;
            this.owner.state = 6;
        }
        if (!Assets.autoAim) {
            this.owner.actionType = 0;
            this.owner.state = 7;
        }
    }

    /**
     * Returns the state code for the few kind and action pairs that start resolution, or -1 when
     * the pair has none; for example, KIND_S with action 1 gives 2, which is the burst path.
     */
    private static int mapState(int kind, int action) {
        if              (kind == Hero.KIND_R && action == 13) {
            return 136;
        }
        if              (kind == Hero.KIND_Q && action == 3) {
            return 134;
        }
        if              (kind == Hero.KIND_S && action == 1) {
            return 2;
        }
        if              (kind == Hero.KIND_P && action == 4) {
            return 135;
        }
        if              (kind == 0 && action == 10) {
            return 59;
        }
        return -1;
    }

    public final void update() {
        Chaser self = this;
        // An owner in state 3 cancels the attack before anything else runs.
        if (owner.state == 3) {
            self.expired = true;
            self.target = null;
            return;
        }
        if (Assets.autoAim && self.owner.locked) {
            self.expired = true;
            self.target = null;
            return;
        }
        if (self.target != null) {
            if (!Assets.autoAim) {
                if (self.inRange) {
                    // Burst path: the burst fires on the first resolving update, and the Chaser
                    // lingers until the owner's action becomes 3, when the item is applied and it
                    // expires.
                    if (self.state == 2) {
                        if (self.owner.actionType == 3) {
                            Assets.applyItem(self.owner.getItem(), self.owner.kind, self.owner);
                            self.expired = true;
                        }
                        if (!self.done) {
                            if (self.effectId == 0) {
                                self.killed = true;
                            }
                            Assets.spawnBurst(80, self.owner, self.target, self.owner.posX, self.owner.posY - 40, self.effectId, (byte) 0, 80);
                            self.done = true;
                        }
                    } else {
                        // Direct hit: applies the item, the hit callback and an impact at the
                        // target's mid-height. It then plays the follow-up effect mirrored by
                        // which side the owner stands on, and finally defeat handling or a hit
                        // reaction depending on remaining health.
                        Assets.applyItem(self.owner.getItem(), self.owner.kind, self.owner);
                        self.target.onHit(self.owner);
                        EffectManager.spawnAt(self.state, self.target.posX, self.target.posY - self.target.getHeight() / 2);
                        self.expired = true;
                        Actor.playEffect(self.effectId, 0, self.target.posX, self.target.posY - self.target.getHeight() / 2, self.owner.posX > self.target.posX ? -1 : 1);
                        if (self.effectId == 0) {
                            self.killed = true;
                        }
                        self.owner.refresh();
                        if (self.target.getHealth() <= 0) {
                            Effects.onDefeat(self.target, self.owner.ownerId);
                        } else {
                            self.target.hitBy(self.owner);
                        }
                    }
                }
                // This check comes after resolution, so the first matching update only arms
                // inRange and returns, and the effects follow on the next update.
                if (mapState(self.owner.kind, self.owner.actionType) != -1) {
                    self.state = mapState(self.owner.kind, self.owner.actionType);
                    self.inRange = true;
                    return;
                }
            } else {
                // The owner stops when the target is within range or when an earlier update has
                // already stopped the walk.
                if (MathUtil.distance(self.owner.posX, self.owner.posY, self.target.posX, self.target.posY) < self.range || self.aimed) {
                    self.aimed = true;
                    self.owner.targetX = self.owner.posX;
                    self.owner.targetY = self.owner.posY;
                    self.stepX = 0;
                    self.stepY = 0;
                    // Only the first stopping update switches the owner to state 7 and points its
                    // movement target at the target.
                    if (self.owner.state != 7) {
                        self.owner.actionType = 0;
                        self.owner.state = 7;
                        self.owner.targetX = self.target.posX;
                        self.owner.targetY = self.target.posY;
                    }
                    if (self.inRange) {
                        // The target is frozen on every resolving update under auto-aim.
                        self.target.setFrozen(true);
                        if (self.state == 2) {
                            if (self.owner.actionType == 3) {
                                Assets.applyItem(self.owner.getItem(), self.owner.kind, self.owner);
                                self.expired = true;
                            }
                            if (!self.done) {
                                Assets.spawnBurst(80, self.owner, self.target, self.owner.posX, self.owner.posY - 40, self.effectId, (byte) 0, 80);
                                self.done = true;
                            }
                        } else {
                            // Here both onHit and hitBy run whatever the health, and the effect
                            // plays at a fixed 40 above the target's position without mirroring.
                            Assets.applyItem(self.owner.getItem(), self.owner.kind, self.owner);
                            self.target.onHit(self.owner);
                            self.target.hitBy(self.owner);
                            EffectManager.spawnAt(self.state, self.target.posX, self.target.posY - self.target.getHeight() / 2);
                            self.expired = true;
                            Actor.playEffectAt(self.effectId, 0, self.target.posX, self.target.posY - 40);
                            self.owner.refresh();
                            if (self.target.getHealth() <= 0) {
                                Effects.onDefeat(self.target, self.owner.ownerId);
                            }
                        }
                    }
                    if (mapState(self.owner.kind, self.owner.actionType) != -1) {
                        self.state = mapState(self.owner.kind, self.owner.actionType);
                        self.inRange = true;
                    }
                }
                // Walk step: the owner moves speed units along the angle to the target; the >>10
                // divides the trig value by 1024, so a cos of 512 gives 15*512>>10 = 7 units in x.
                if (!self.aimed) {
                    self.dx = self.target.posX - self.owner.posX;
                    self.dy = self.target.posY - self.owner.posY;
                    self.angle = MathUtil.angle(self.dx, self.dy);
                    self.stepX = self.speed * MathUtil.cos(self.angle) >> 10;
                    self.stepY = self.speed * MathUtil.sin(self.angle) >> 10;
                    self.owner.facing = MathUtil.facing(self.owner, self.target);
                    self.owner.actionType = 0;
                    self.owner.state = 6;
                    self.owner.targetX = self.target.posX;
                    self.owner.targetY = self.target.posY;
                    self.owner.posX += self.stepX;
                    self.owner.posY += self.stepY;
                    self.owner.move();
                    return;
                }
            }
        } else {
            // With no target, auto-aim also cancels any pending step and movement target, and in
            // both modes the owner returns to state 0.
            if (Assets.autoAim) {
                self.stepX = 0;
                self.stepY = 0;
                self.owner.targetX = self.owner.posX;
                self.owner.targetY = self.owner.posY;
            }
            self.owner.state = 0;
            self.expired = true;
        }
    }
}
