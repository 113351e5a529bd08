/*
 * Drives the owner's basic attack on a target. Without auto-chase the owner swings in place in
 * state 7; with it the owner walks toward the target at 15 units a tick in state 6 until within
 * range, then stops and swings. In both modes update watches the owner's animation frame: when
 * attackType reports the class's hit frame, the effect id is stored and hit is set, and a later
 * update applies skill use, damage display and the kill check, then finishes. It ends early if the
 * owner enters state 3, an auto-chase is interrupted, or the target is null.
 */
package game4;

public final class Pursuit extends BaseShot {
   private int deltaX;
   private int deltaY;
   private int range;
   private int effectId;
   private BaseActor owner;
   private boolean hit;
   private boolean effectShown;
   private int stepX;
   private int stepY;
   private int dist;
   private int speed;
   private boolean caught;

   public Pursuit(BaseActor owner, Actor target) {
      this.posX = owner.posX;
      this.posY = owner.posY;
      this.owner = owner;
      this.target = target;
      // Archers engage from 150 units, every other class from 60.
      if(owner.classType == BaseActor.CLASS_ARCHER) {
         this.range = 150;
      } else {
         this.range = 60;
      }

      this.speed = 15;
      this.owner.direction = MathUtil.direction(this.owner, target);
      // caught means no walking is needed; it starts false only under auto-chase.
      this.caught = true;
      if(GameState.autoChase) {
         this.caught = false;
      }

      // Under auto-chase the owner starts walking unless already in state 3 or 6; without it the
      // owner starts its attack animation at frame 0.
      if(target != null && GameState.autoChase && this.owner.state != 3 && this.owner.state != 6) {
         this.owner.animFrame = 0;
         this.owner.state = 6;
      }

      if(!GameState.autoChase) {
         this.owner.animFrame = 0;
         this.owner.state = 7;
      }
   }

   // Hit effect for the owner's class at the given attack frame, or -1 when that frame does not hit.
   private static int attackType(int classType, int animFrame) {
      // E.g. a mage on frame 3 gives 134 and on frame 2 gives -1; class 0 hits on frame 10 with
      // 59.
      return classType == BaseActor.CLASS_WARRIOR && animFrame == 13?136:(classType == BaseActor.CLASS_MAGE && animFrame == 3?134:(classType == BaseActor.CLASS_ARCHER && animFrame == 1?2:(classType == BaseActor.CLASS_PRIEST && animFrame == 4?135:(classType == 0 && animFrame == 10?59:-1))));
   }

   public final void update() {
      Pursuit weapon = this;
      if(this.owner.state == 3) {
         weapon.finished = true;
         weapon.target = null;
         return;
      }

      if(GameState.autoChase && weapon.owner.interrupted) {
         weapon.finished = true;
         weapon.target = null;
         return;
      }

      if(weapon.target != null) {
         if(!GameState.autoChase) {
            // hit was set on an earlier update, so damage lands one update after the hit frame is
            // seen.
            if(weapon.hit) {
               // Effect 2 launches a projectile of kind 80 from 40 above the owner, passing it the
               // damage, only once, and finishes when the owner's animation reaches frame 3.
               if(weapon.effectId == 2) {
                  if(weapon.owner.animFrame == 3) {
                     GameState.useSkill(weapon.owner.getAttackSkill(), weapon.owner.classType, weapon.owner);
                     weapon.finished = true;
                  }

                  if(!weapon.effectShown) {
                     if(weapon.damage == 0) {
                        weapon.missed = true;
                     }

                     GameState.spawnShot(80, weapon.owner, weapon.target, weapon.owner.posX, weapon.owner.posY - 40, weapon.damage, (byte)0, 80);
                     weapon.effectShown = true;
                  }
               } else {
                  // Other classes resolve at once: skill use, hit reaction, effect at the target's
                  // mid-height, damage number pointing away from the owner, then a kill or a
                  // counterattack.
                  GameState.useSkill(weapon.owner.getAttackSkill(), weapon.owner.classType, weapon.owner);
                  weapon.target.onHitBy(weapon.owner);
                  EffectQueue.showEffect(weapon.effectId, weapon.target.posX, weapon.target.posY - weapon.target.getHeight() / 2);
                  weapon.finished = true;
                  BaseShot.showDamage(weapon.damage, 0, weapon.target.posX, weapon.target.posY - weapon.target.getHeight() / 2, weapon.owner.posX > weapon.target.posX?-1:1);
                  if(weapon.damage == 0) {
                     weapon.missed = true;
                  }

                  weapon.owner.resetAttack();
                  if(weapon.target.getHp() <= 0) {
                     KillHandler.onKilled(weapon.target, weapon.owner.id);
                  } else {
                     weapon.target.retaliate(weapon.owner);
                  }
               }
            }

            // The hit frame is only recorded here; returning leaves it to the next update to
            // apply.
            if(attackType(weapon.owner.classType, weapon.owner.animFrame) != -1) {
               weapon.effectId = attackType(weapon.owner.classType, weapon.owner.animFrame);
               weapon.hit = true;
               return;
            }
         } else {
            // Once in range caught stays true, so the owner keeps attacking from where it stopped
            // even if the target moves away.
            if(MathUtil.distance(weapon.owner.posX, weapon.owner.posY, weapon.target.posX, weapon.target.posY) < weapon.range || weapon.caught) {
               weapon.caught = true;
               weapon.owner.destX = weapon.owner.posX;
               weapon.owner.destY = weapon.owner.posY;
               weapon.stepX = 0;
               weapon.stepY = 0;
               // The switch into state 7 happens once, restarting the animation and aiming destX,
               // destY at the target.
               if(weapon.owner.state != 7) {
                  weapon.owner.animFrame = 0;
                  weapon.owner.state = 7;
                  weapon.owner.destX = weapon.target.posX;
                  weapon.owner.destY = weapon.target.posY;
               }

               if(weapon.hit) {
                  weapon.target.setTargeted(true);
                  if(weapon.effectId == 2) {
                     if(weapon.owner.animFrame == 3) {
                        GameState.useSkill(weapon.owner.getAttackSkill(), weapon.owner.classType, weapon.owner);
                        weapon.finished = true;
                     }

                     if(!weapon.effectShown) {
                        GameState.spawnShot(80, weapon.owner, weapon.target, weapon.owner.posX, weapon.owner.posY - 40, weapon.damage, (byte)0, 80);
                        weapon.effectShown = true;
                     }
                  } else {
                     // Unlike manual mode, retaliate is called before the kill check and the
                     // damage shows as plain text 40 above the target.
                     GameState.useSkill(weapon.owner.getAttackSkill(), weapon.owner.classType, weapon.owner);
                     weapon.target.onHitBy(weapon.owner);
                     weapon.target.retaliate(weapon.owner);
                     EffectQueue.showEffect(weapon.effectId, weapon.target.posX, weapon.target.posY - weapon.target.getHeight() / 2);
                     weapon.finished = true;
                     BaseShot.showDamageText(weapon.damage, 0, weapon.target.posX, weapon.target.posY - 40);
                     weapon.owner.resetAttack();
                     if(weapon.target.getHp() <= 0) {
                        KillHandler.onKilled(weapon.target, weapon.owner.id);
                     }
                  }
               }

               if(attackType(weapon.owner.classType, weapon.owner.animFrame) != -1) {
                  weapon.effectId = attackType(weapon.owner.classType, weapon.owner.animFrame);
                  weapon.hit = true;
               }
            }

            if(!weapon.caught) {
               weapon.deltaX = weapon.target.posX - weapon.owner.posX;
               weapon.deltaY = weapon.target.posY - weapon.owner.posY;
               // dist holds the heading angle; steps treat 1024 as one, so a cos of 1024 gives
               // 15*1024>>10 = 15 units along x.
               weapon.dist = MathUtil.angle(weapon.deltaX, weapon.deltaY);
               weapon.stepX = weapon.speed * MathUtil.cos(weapon.dist) >> 10;
               weapon.stepY = weapon.speed * MathUtil.sin(weapon.dist) >> 10;
               weapon.owner.direction = MathUtil.direction(weapon.owner, weapon.target);
               weapon.owner.animFrame = 0;
               weapon.owner.state = 6;
               weapon.owner.destX = weapon.target.posX;
               weapon.owner.destY = weapon.target.posY;
               weapon.owner.posX += weapon.stepX;
               weapon.owner.posY += weapon.stepY;
               weapon.owner.onMoved();
               return;
            }
         }
      } else {
         // With no target the owner stops where it stands and returns to state 0.
         if(GameState.autoChase) {
            weapon.stepX = 0;
            weapon.stepY = 0;
            weapon.owner.destX = weapon.owner.posX;
            weapon.owner.destY = weapon.owner.posY;
         }

         weapon.owner.state = 0;
         weapon.finished = true;
      }
   }
}
