/*
 * A short-lived particle placed on a circle around a fixed origin, its radius growing each update
 * by a speed that ramps up. Mode 0, taken from the startFrame argument, turns the angle and leaves
 * a trail effect each tick; any other mode accelerates faster and toggles a two-value frame. It
 * removes itself from the screen's effect list and the shared particle list when it leaves the
 * padded view or after 10 updates.
 */
package game4;

import game4.code.main.AppMain;

public final class Particle extends Actor {
	   private int x;
	   private int y;
	   private int angle;
	   private int radius;
	   private int originX;
	   private int originY;
	   private int speed;
	   private int targetAngle;
	   private int ttl;
	   private int frame;
	   private int mode;

	   public Particle(int angle, int radius, Actor anchor, int startFrame, int offX, int offY, int cameraX, int cameraY) {
	         int[] frameOrder = new int[]{0, 2, 1, 3, 7, 4};
	         
	         this.angle = angle;
	         this.radius = radius;
	         // With an anchor the origin sits at the anchor minus the given offsets; without one
	         // it is the given camera point.
	         if(anchor != null) {
	            this.originX = anchor.posX - offX;
	            this.originY = anchor.posY - offY;
	         } else {
	            this.originX = cameraX;
	            this.originY = cameraY;
	         }

	         this.mode = startFrame;
	         this.targetAngle = angle;
	         this.ttl = 10;
	   }

	   public final void draw(Graphics canvas) {
	   }
	   
	   public final void update() {
		      // Position uses the radius from the previous update, since the radius grows only at
		      // the end.
		      this.x = this.originX + this.radius * MathUtil.cos(this.angle) / 1024;
		      this.y = this.originY + this.radius * MathUtil.sin(this.angle) / 1024;
		      if(this.mode == 0) {
		         this.targetAngle += 30;
		         if(this.targetAngle > 360) {
		            this.targetAngle -= 360;
		         }

		         // targetAngle moves 30 a tick and angle only 10, so within the 10-update life the
		         // angle keeps turning by 10 degrees each update.
		         if(this.angle != this.targetAngle) {
		            this.angle += 10;
		            if(this.angle > 360) {
		               this.angle -= 360;
		            }
		         }

		         // Speed climbs 2, 4, up to 16 and stays at 16.
		         if(this.speed < 15) {
		            this.speed += 2;
		         }

		         EffectQueue.addParticle(this.x, this.y, 21);
		      } else {
		         // Speed climbs 8, 16, 24 and stays at 24.
		         if(this.speed < 24) {
		            this.speed += 8;
		         }

		         // The frame flips between 0 and 1 on every fourth game tick.
		         if(AppMain.tick % 4 == 0) {
		            if(this.frame < 1) {
		               ++this.frame;
		            } else {
		               this.frame = 0;
		            }
		         }
		      }

		      --this.ttl;
		      this.radius += this.speed;
		      // Remove once off screen (with half a screen of margin) or expired.
		      if(this.x < GameCanvas.cameraX - AppMain.screenWidth / 2 || this.x > GameCanvas.cameraX + AppMain.screenWidth + AppMain.screenWidth / 2 || this.y < GameCanvas.cameraY - AppMain.screenHeight / 2 || this.y > GameCanvas.cameraY + AppMain.screenHeight + AppMain.screenHeight / 2 || this.ttl <= 0) {
		         if(AppMain.gameScreen.effects.contains(this)) {
		            AppMain.gameScreen.effects.remove(this);
		         }

		         if(GameState.particles.contains(this)) {
		            GameState.particles.remove(this);
		         }
		      }

		   }

		public final void fire(int x1, int y1, int x2, int y2, Unit source, Unit target, int value) {
		}

		public final void launch(int x1, int y1, int x2, int y2, byte kind, Unit source, Unit target) {
		}

		public final void setLife(int value) {
		}
	}
