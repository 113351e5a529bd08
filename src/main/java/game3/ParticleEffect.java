/*
 * ParticleEffect is a short particle effect whose look is chosen by kind in the constructor. Kinds
 * 0 to 3 spawn a handful of specks that fly up and fall back under gravity for 12 updates, kind 1
 * with fewer specks and a wider sideways speed. Kind 4 sends 16 rays outward from the start point
 * for 25 updates. Each ray then counts through an ending sequence, undrawn, until it is removed.
 * draw and update both dispatch on kind, using parts for kinds 0 to 3 and burst for kind 4.
 */
package game3;

public final class ParticleEffect extends Actor {
   private int age;
   private int lifetime;
   private ObjectList parts = new ObjectList();
   private int kind;
   private FrameSheet sprite;
   private ObjectList burst = new ObjectList();
   private int speed;
   private int frame;

   public ParticleEffect(int kind, int startX, int startY) {
      this.kind = kind;
      this.posX = startX;
      this.posY = startY;
      // Only kinds 0, 2 and 3 pick a sprite from this variable.
      byte spriteId = 0;
      switch(kind) {
      case 0:
      case 2:
      case 3:
         if(kind == 0) {
            spriteId = 39;
         } else if(kind == 2) {
            spriteId = 114;
         } else if(kind == 3) {
            spriteId = 112;
         }

         this.sprite = new FrameSheet(spriteId);

         // The speck count is drawn from Random2 with bounds 7 and 12.
         int count = Random2.nextIntInRange(7, 12);
         this.lifetime = 12;
         for (int i = 0; i < count; ++i) {
            Speck particle;
            (particle = new Speck()).x = startX + Random2.nextSigned(4);
            particle.y = startY + Random2.nextSigned(5);
            particle.spriteIndex = Random2.nextInt(this.sprite.frameCount);
            // The vertical speed starts negative so specks rise. update adds 1 per step, so a vy
            // of -7 reaches 0 after seven updates.
            particle.vy = -Random2.nextIntInRange(5, 9);
            particle.vx = Random2.nextIntInRange(0, 3);
            // Even-numbered specks take the negated sideways speed, so the burst splits left and
            // right.
            if(i % 2 == 0) {
               particle.vx = -particle.vx;
            }

            this.parts.add(particle);
         }

         return;
      case 1:
         this.sprite = new FrameSheet(113);

         int total = Random2.nextIntInRange(4, 6);
         this.lifetime = 12;
         for (int i = 0; i < total; ++i) {
            Speck particle;
            (particle = new Speck()).x = startX + Random2.nextSigned(4);
            particle.y = startY + Random2.nextSigned(5);
            particle.spriteIndex = Random2.nextInt(this.sprite.frameCount);
            particle.vy = -Random2.nextIntInRange(6, 9);
            particle.vx = Random2.nextIntInRange(1, 4);
            if(i % 2 == 0) {
               particle.vx = -particle.vx;
            }

            this.parts.add(particle);
         }

         return;
      case 4:
         this.sprite = new FrameSheet(130);
         byte rayCount = 16;
         this.lifetime = 25;
         this.speed = 5;

         // positions are kept scaled by 1000
         for (int i = 0; i < rayCount; ++i) {
            Speck particle;
            (particle = new Speck()).x = this.posX * 1000;
            particle.y = this.posY * 1000;
            // The angle i*225/10 truncates, so ray 1 points at 22 and ray 15 at 337. vx is doubled
            // relative to vy, which stretches the burst sideways. With trig scaled by 1024 and
            // speed 5, a ray moves up to about 10 pixels across or 5 pixels down per update.
            particle.vx = 2 * MathUtil.cos(i * 225 / 10) * this.speed;
            particle.vy = 1 * MathUtil.sin(i * 225 / 10) * this.speed;
            particle.state = 0;
            this.burst.add(particle);
         }
      }

   }

   public final void draw(Graphics g) {
      Speck particle;
      switch (kind) {
         case 0: case 1: case 2: case 3: {
            for (int i = 0; i < parts.size(); ++i) {
               particle = (Speck) parts.get(i);

               FrameSheet sheet = null;
               int frameIndex;
               // Division runs before the shift, so with lifetime 12 the bound is (12/3)<<1 = 8.
               // From age 8 on, specks using frame 0 switch to frame 3.
               if (age < this.lifetime / 3 << 1) {
                  if (this.sprite == null) {
                     continue;
                  }

                  sheet = this.sprite;
                  frameIndex = particle.spriteIndex;
               } else {
                  if (this.sprite == null) {
                     continue;
                  }

                  sheet = this.sprite;
                  if (particle.spriteIndex == 0) {
                     frameIndex = 3;
                  } else {
                     frameIndex = particle.spriteIndex;
                  }
               }
               sheet.draw(frameIndex, particle.x, particle.y, 0, 3, g);
            }
         } break;
         case 4: {
            if (this.sprite == null) {
               return;
            }

            for (int i = 0; i < this.burst.size(); ++i) {
               if (
                        (particle = (Speck) this.burst.get(i)).state == 0
               ) {
                  // Only rays still in state 0 are drawn; rays counting through their ending are
                  // not.
                  this.sprite.draw(this.frame, particle.x / 1000, particle.y / 1000, 0, 3, g);
               }
            }
         }
      }

   }

   public final void update() {
      this.age += 1;
      Speck particle;
      switch(this.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
         // After each move vy grows by 1, acting as gravity.
         for(int i = 0; i < this.parts.size(); ++i) {
            (particle = (Speck)this.parts.get(i)).move();
            ++particle.vy;
         }

         // Specks finish together at age 12; they are never removed one by one.
         if(this.age >= this.lifetime) {
            this.finished = true;
         }
         break;
      case 4:
         // All rays share one frame counter cycling 0, 1, 2.
         ++this.frame;
         if(this.frame > 2) {
            this.frame = 0;
         }

         boolean isFinish = true;
         for(int i = 0; i < this.burst.size(); ++i) {
            if((particle = (Speck)this.burst.get(i)).state == 0) {
               isFinish = false;
               // At age 25 a moving ray stops and starts its ending count at state 1.
               if(this.age >= this.lifetime) {
                  particle.state = 1;
               } else {
                  particle.x += particle.vx;
                  particle.y += particle.vy;
               }
            } else if(particle.state > 0) {
               ++particle.state;
               // The count ends when state reaches 11, since (11-1)/2 = 5, which is ten updates
               // after the ray stopped.
               if((particle.state - 1) / 2 >= 5) {
                  particle.state = -1;
                  this.burst.remove(particle);
                  // Steps the index back so the next pass revisits this slot after the removal.
                  --i;
               }

               isFinish = false;
            }
         }

         // isFinish stays true only once no ray in state 0 or above is left, so the effect ends
         // when every ray has been removed.
         if(isFinish) {
            this.finished = true;
         }
      }

   }
}
