/*
 * Runs a player's skill against one target in one of two modes picked by Assets.chaseMode. Without
 * chase mode, the owner is put straight into state 7 and the skill fires when the owner's
 * animation reaches a trigger frame. In chase mode, the owner first walks toward the target each
 * tick in state 6 until within range, then switches to state 7 and uses the same trigger logic.
 * Once triggered, action 2 launches one projectile and ends when animFrame reaches 3. Every other
 * action applies the hit, animation, damage number and kill reward at once. The action ends when
 * the owner enters state 3, stops in chase mode, or has no target.
 */
package game2;

public final class ChaseAction extends Behavior
{
    private int dx;
    private int dy;
    private int range;
    private int actionType;
    private Player owner;
    private boolean actionReady;
    private boolean impactDone;
    private int stepX;
    private int stepY;
    private int angle;
    private int speed;
    private boolean chasing;
    
    /**
     * Maps a class and frame number to an action id, returning -1 when nothing matches. Callers
     * pass the owner's current animFrame as the second argument. An action is therefore armed when
     * that class's animation reaches frame 13, 3, 1, 4 or 10 respectively.
     */
    private static int actionFor(final int characterClass, final int skillId) {
        if (characterClass == Player.SKILL13_CLASS && skillId == 13) {
            return 136;
        }
        if (characterClass == Player.SKILL3_CLASS && skillId == 3) {
            return 134;
        }
        if (characterClass == Player.RANGED_CLASS && skillId == 1) {
            return 2;
        }
        if (characterClass == Player.SKILL4_CLASS && skillId == 4) {
            return 135;
        }
        if (characterClass == 0 && skillId == 10) {
            return 59;
        }
        return -1;
    }
    
    public ChaseAction(final Player owner, final Actor2 target) {
        this.x = owner.posX;
        this.y = owner.posY;
        this.owner = owner;
        this.target = target;
        // Range is only checked in chase mode. The ranged class may start acting 150 pixels away,
        // and everything else must come within 60.
        if (owner.classId == Player.RANGED_CLASS) {
            this.range = 150;
        }
        else {
            this.range = 60;
        }
        this.speed = 15;
        this.owner.facing = MathUtil.directionTo(this.owner, target);
        // In chase mode chasing starts false, so the owner walks first. Outside chase mode it is
        // true and never read.
        this.chasing = true;
        if (Assets.chaseMode) {
            this.chasing = false;
        }
        // This starts the walking state and animation only when there is a target and the owner is
        // not already walking (6) or in state 3.
        if (target != null && Assets.chaseMode && this.owner.state != 3 && this.owner.state != 6) {
            this.owner.animFrame = 0;
            this.owner.state = 6;
        }
        if (!Assets.chaseMode) {
            this.owner.animFrame = 0;
            this.owner.state = 7;
        }
    }
    
    public final void update() {
        // Owner state 3 ends the action at once, whatever stage it reached, and drops the target
        // reference.
        if (this.owner.state == 3) {
            this.finished = true;
            this.target = null;
            return;
        }
        if (Assets.chaseMode && this.owner.stopped) {
            this.finished = true;
            this.target = null;
            return;
        }
        if (this.target != null) {
            if (!Assets.chaseMode) {
                // actionReady is set by the trigger check below. An action is therefore armed in
                // one update and carried out in the next.
                if (this.actionReady) {
                    if (this.actionType == 2) {
                        if (this.owner.animFrame == 3) {
                            Assets.applySkill(this.owner.getWeapon(), this.owner.classId, this.owner);
                            this.finished = true;
                        }
                        // The projectile is launched only once, although this branch repeats every
                        // tick until animFrame reaches 3. A damage of 0 is flagged as a miss
                        // before launching.
                        if (!this.impactDone) {
                            if (this.damage == 0) {
                                this.missed = true;
                            }
                            Assets.createProjectile(80, this.owner, this.target, this.owner.posX, this.owner.posY - 40, this.damage, (byte)0, 80);
                            this.impactDone = true;
                        }
                    }
                    else {
                        Assets.applySkill(this.owner.getWeapon(), this.owner.classId, this.owner);
                        this.target.takeHit(this.owner);
                        ScreenManager.playAnimation(this.actionType, this.target.posX, this.target.posY - this.target.getBodyHeight() / 2);
                        this.finished = true;
                        // The damage number drifts left when the owner stands to the right of the
                        // target, and right otherwise.
                        Behavior.showDamage(this.damage, 0, this.target.posX, this.target.posY - this.target.getBodyHeight() / 2, (this.owner.posX > this.target.posX) ? -1 : 1);
                        if (this.damage == 0) {
                            this.missed = true;
                        }
                        this.owner.endSkill();
                        // A surviving target records the owner as its attacker, and a killed one
                        // pays out the reward instead.
                        if (this.target.getHp() <= 0) {
                            Rewards.onKilled(this.target, this.owner.actorId);
                        }
                        else {
                            this.target.setAttacker(this.owner);
                        }
                    }
                }
                if (actionFor(this.owner.classId, this.owner.animFrame) != -1) {
                    this.actionType = actionFor(this.owner.classId, this.owner.animFrame);
                    this.actionReady = true;
                }
            }
            else {
                // Once the owner is in range, chasing stays true. Later ticks skip the distance
                // test, so the owner does not walk again even if the target moves away.
                if (MathUtil.distance(this.owner.posX, this.owner.posY, this.target.posX, this.target.posY) < this.range || this.chasing) {
                    this.chasing = true;
                    // The owner's aim is pinned to its own position and the step is cleared, so it
                    // stands still while acting.
                    this.owner.aimX = this.owner.posX;
                    this.owner.aimY = this.owner.posY;
                    this.stepX = 0;
                    this.stepY = 0;
                    // On first reaching range the animation restarts from frame 0 in state 7,
                    // facing the target. The trigger frames are counted from here.
                    if (this.owner.state != 7) {
                        this.owner.animFrame = 0;
                        this.owner.state = 7;
                        this.owner.aimX = this.target.posX;
                        this.owner.aimY = this.target.posY;
                    }
                    if (this.actionReady) {
                        this.target.setTargeted(true);
                        if (this.actionType == 2) {
                            if (this.owner.animFrame == 3) {
                                Assets.applySkill(this.owner.getWeapon(), this.owner.classId, this.owner);
                                this.finished = true;
                            }
                            if (!this.impactDone) {
                                Assets.createProjectile(80, this.owner, this.target, this.owner.posX, this.owner.posY - 40, this.damage, (byte)0, 80);
                                this.impactDone = true;
                            }
                        }
                        else {
                            Assets.applySkill(this.owner.getWeapon(), this.owner.classId, this.owner);
                            // Unlike the non-chase path, the owner becomes the attacker even if
                            // the hit kills. The damage number floats at a fixed 40 pixels above
                            // the target with no drift direction.
                            this.target.takeHit(this.owner);
                            this.target.setAttacker(this.owner);
                            ScreenManager.playAnimation(this.actionType, this.target.posX, this.target.posY - this.target.getBodyHeight() / 2);
                            this.finished = true;
                            Behavior.showDamageAt(this.damage, 0, this.target.posX, this.target.posY - 40);
                            this.owner.endSkill();
                            if (this.target.getHp() <= 0) {
                                Rewards.onKilled(this.target, this.owner.actorId);
                            }
                        }
                    }
                    if (actionFor(this.owner.classId, this.owner.animFrame) != -1) {
                        this.actionType = actionFor(this.owner.classId, this.owner.animFrame);
                        this.actionReady = true;
                    }
                }
                // The heading is recomputed from the target's current position every tick. The
                // shift by 10 removes the 1024 scale of cos/sin, giving a step of about speed (15)
                // pixels. The animation is reset to frame 0 in state 6 on each walking tick, and
                // the method returns before any action can run.
                if (!this.chasing) {
                    this.dx = this.target.posX - this.owner.posX;
                    this.dy = this.target.posY - this.owner.posY;
                    this.angle = MathUtil.angle(this.dx, this.dy);
                    this.stepX = this.speed * MathUtil.cos(this.angle) >> 10;
                    this.stepY = this.speed * MathUtil.sin(this.angle) >> 10;
                    this.owner.facing = MathUtil.directionTo(this.owner, this.target);
                    this.owner.animFrame = 0;
                    this.owner.state = 6;
                    this.owner.aimX = this.target.posX;
                    this.owner.aimY = this.target.posY;
                    this.owner.posX += this.stepX;
                    this.owner.posY += this.stepY;
                    this.owner.onMoved();
                    return;
                }
            }
        }
        else {
            // A vanished target returns the owner to idle state 0. In chase mode its movement is
            // also stopped first.
            if (Assets.chaseMode) {
                this.stepX = 0;
                this.stepY = 0;
                this.owner.aimX = this.owner.posX;
                this.owner.aimY = this.owner.posY;
            }
            this.owner.state = 0;
            this.finished = true;
        }
    }
}
