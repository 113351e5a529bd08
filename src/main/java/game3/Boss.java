/*
 * Boss extends the monster behaviour with effects tied to its current phase and its own frame
 * stepping. step runs the base step, then acts only while the animation sits on its first
 * sub-frame. In phase 15 it queues a MonsterShot. In phase 14 it floats "-" text over each object,
 * and in phase 16 it attaches a Label to each object. advanceFrame walks the frame table for the
 * current phase, and objects and labels are read in parallel by index.
 */
package game3;

import game3.code.main.Game;

public final class Boss extends Monster {
   public Boss() {
   }

   public Boss(int i) {
      super(i);
   }

   public final void update() {
      super.update();
   }

   public final void step() {
      super.step();
      // Requiring frameIndex and subFrame to both be 0 ties each effect to the start of the
      // phase's animation instead of every call while the phase lasts.
      if(this.getPhase() == 15) {
         if(this.frameIndex == 0 && this.subFrame == 0) {
            EffectManager.add(new MonsterShot(14, this, this.objects, this.labels));
         }
      } else if(this.getPhase() == 14) {
         if(this.frameIndex == 0 && this.subFrame == 0) {
            // labels is indexed alongside objects, so it needs at least as many entries as objects
            // has; null objects are skipped.
            for(int i = 0; i < this.objects.size(); ++i) {
               Actor2 target = (Actor2)this.objects.get(i);
               if(target != null)
                  Game.world.showFloatingText("-" + this.labels[i], 2, target.posX, target.posY - 35, -1, -2);
            }
         }
      } else if(this.getPhase() == 16 && this.frameIndex == 0 && this.subFrame == 0) {
         for(int i = 0; i < this.objects.size(); ++i) {
            Actor2 target = (Actor2)this.objects.get(i);
            if(target != null) {
               EffectManager.add(new Label(target, i + 5, this.labels[i]));
            }
         }
      }

   }

   public final void advanceFrame() {
      short state = this.getPhase();
      Object entry;
      // The lookup key is the phase as a decimal string, so phase 15 reads entry "15"; with no
      // entry the effect is switched off.
      if((entry = Assets.monsterFrames.get(new StringBuffer(String.valueOf(state)).toString())) != null) {
         FrameData data;
         byte[][] frame = (data = (FrameData)entry).frames;
         if(this.variant == 1) {
            frame = data.altFrames;
         }

         byte[] row;
         // The sprite is taken before subFrame advances. For a row of length 3, sub-frames 0, 1
         // and 2 are shown, then subFrame becomes 3, which is past 2, so the next row starts.
         this.spriteFrame = (row = frame[this.frameIndex])[this.subFrame];
         ++this.subFrame;
         if(this.subFrame > row.length - 1) {
            ++this.frameIndex;
            this.subFrame = 0;
            if(this.frameIndex > frame.length - 1) {
               // state 9 holds on its last frame instead of looping
               if(state == 9) {
                  this.frameIndex = frame.length - 1;
                  // row still holds the last row and subFrame is 0 here, so the last row's first
                  // entry shows and frameIndex stays on the last row.
                  this.spriteFrame = row[this.subFrame];
               } else {
                  // Every other state wraps to the first row, clears the sprite and effect flag,
                  // and tells the listener if one is set.
                  this.frameIndex = 0;
                  this.spriteFrame = 0;
                  this.effectActive = 0;
                  if(this.listener != null)
                     this.listener.notifyDone();
               }
            }
         }
      } else {
         this.effectActive = 0;
      }
   }

   public final void activate(int i) {
      super.activate(i);
   }
}
