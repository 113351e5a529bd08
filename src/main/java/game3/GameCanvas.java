/*
 * GameCanvas is an abstract full-screen canvas that picks a pixel scale from the screen area and
 * hands subclasses pointer positions in scaled units. run drives the loop: after a short start
 * delay, each pass calls tick, repaints and waits for painting to finish, then sleeps to pace the
 * frames. The loop keeps going until clears sets running to false, and clears also resets the
 * shared static mode and flag.
 */
package game3;

import game3.code.main.Game;
import game3.code.main.GameMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

public abstract class GameCanvas extends Canvas implements Runnable {
   public static byte mode;
   public static byte flag;
   private static boolean running;

   static {
      Static.regClass(66);
      cinitclone();
   }

   public static void cinitclone() {
      flag = 0;
   }

   public static void show(GameMidlet midlet) {
      Display.getDisplay(midlet).setCurrent(Game.screen);
   }

   public GameCanvas() {
      mode = 0;
      this.setFullScreenMode(true);
      int i = super.getWidth();
      int j = super.getHeight();
      int k = i * j;
      // pick a pixel scale from the screen area unless it is fixed
      if(!Config.fixedScale) {
         // The area thresholds work like this: 240x320 gives 76800, so scale 1; 480x640 gives
         // 307200, so scale 2; 1920x1080 gives 2073600, so scale 4.
         if(k >= 2073600) {
            Graphics.scale = 4;
         } else if(k >= 691200) {
            Graphics.scale = 3;
         } else if(k > 153600) {
            Graphics.scale = 2;
         } else {
            Graphics.scale = 1;
         }

      }
   }

   public final int getColumns() {
      // Rounds up so a partial scaled cell still counts. For example, a width of 241 at scale 2
      // gives 120 + 1 = 121 columns.
      return super.getWidth() / Graphics.scale + (super.getWidth() % Graphics.scale == 0?0:1);
   }

   public final int getRows() {
      return super.getHeight() / Graphics.scale + (super.getHeight() % Graphics.scale == 0?0:1);
   }

   protected final void pointerDragged(int x, int y) {
      // The division truncates toward zero, and the pointer number is always 0.
      this.onDrag(x / Graphics.scale, y / Graphics.scale, 0);
   }

   protected final void pointerPressed(int x, int y) {
      this.onPress(x / Graphics.scale, y / Graphics.scale, 0);
   }

   protected final void pointerReleased(int x, int y) {
      this.onRelease(x / Graphics.scale, y / Graphics.scale, 0);
   }

   protected abstract void onDrag(int x, int y, int pointer);

   protected abstract void onPress(int x, int y, int pointer);

   protected abstract void onRelease(int x, int y, int pointer);

   protected abstract void tick();

   public void run() {
      try {
         Thread.sleep(100L);
      } catch (Exception e) {
         ;
      }

      running = true;
      while(running) {
         long start = Clock.now();
         this.tick();
         this.repaint();
         this.serviceRepaints();
         long elapsed;
         // short frames sleep until at least 30 ms have passed
         if((elapsed = System.currentTimeMillis() - start) < 30L) {
            try {
               long now;
               do {
                  start = System.currentTimeMillis();
                  Thread.sleep(40L - elapsed);
                  now = System.currentTimeMillis();
               } while(now - start < 30L - elapsed);
            } catch (InterruptedException e) {
               ;
            }
         } else {
            try {
               // Frames that already took 30 ms or more still yield for 1 ms.
               Thread.sleep(1L);
            } catch (InterruptedException e) {
               ;
            }
         }
      }

   }

   /**
    * Clearing running makes run exit after its current pass.
    */
   public static void clears() {
      mode = 0;
      flag = 0;
      running = false;
   }
}
