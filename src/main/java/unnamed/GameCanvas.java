/*
 * Base canvas for the game. The constructor sets the pixel scale from the screen size, pointer
 * events are turned into scaled game coordinates for subclasses, and run drives a frame loop that
 * calls step and repaints. The static fields hold state shared across the game, and clears stops
 * the loop that run started.
 */
package unnamed;

import code.main.App;
import code.main.GameMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

public abstract class GameCanvas
extends Canvas
implements Runnable {


  public static byte state;

  public static byte mode;
  private static boolean running;
  /** The game screen in game pixels, its centre, and the input state that the panels read. */
  public static int screenWidth;
  public static int screenHeight;
  public static int centerX;
  public static int centerY;
  public static boolean touchMode;
  public static int textOffset;
  /** Keys held, and keys that went down in this frame, by number: 0-9 the digits (2, 4, 6, 8 also the arrows, 5 fire), 10 star, 11 pound, 12 and 13 the soft keys. */
  public static boolean[] keyStates = new boolean[14];
  public static boolean[] keyHits = new boolean[14];
  public static DialogScreen activeScreen;

  static {
    Static.regClass(66);
    cinitclone();
  }

  public static void cinitclone() {
    mode = 0;
  }

  public static void showScreen(GameMidlet midlet) {
    Display.getDisplay(midlet).setCurrent(App.canvas);
  }

  public GameCanvas() {
    state = 0;
    super.setFullScreenMode(true);
    // These locals shadow the static screenWidth and screenHeight, which this constructor leaves
    // unchanged.
    int screenWidth = super.getWidth();
    int screenHeight = super.getHeight();
    int areaPixels = screenWidth;
    // The scale comes from the pixel count only when Config.autoScale is off. For example, 1920 by
    // 1080 is 2073600 and gives 4, while 480 by 320 is exactly 153600 and stays at 1 because that
    // test is strict.
    if(!Config.autoScale) {
      if(areaPixels * screenHeight >= 2073600) {
        Graphics.scale = 4;
        return;
      }
      if(areaPixels * screenHeight >= 691200) {
        Graphics.scale = 3;
        return;
      }
      if(areaPixels * screenHeight > 153600) {
        Graphics.scale = 2;
        return;
      }
      Graphics.scale = 1;
    }
  }

  public final int getUnitWidth() {
    int width;
    // Rounds up so a partial unit still counts: a width of 481 at scale 2 gives 240 + 1 = 241.
    return (width = super.getWidth()) / Graphics.scale + (width % Graphics.scale == 0 ? 0 : 1);
  }

  public final int getUnitHeight() {
    int height;
    return (height = super.getHeight()) / Graphics.scale + (height % Graphics.scale == 0 ? 0 : 1);
  }

  protected final void pointerDragged(int rawX, int rawY) {
    // Raw coordinates are divided by scale with truncation, so pixels 0 and 1 both map to unit 0
    // at scale 2; pointer input always passes button 0.
    onDrag(rawX / Graphics.scale, rawY / Graphics.scale, 0);
  }

  protected final void pointerPressed(int rawX, int rawY) {
    onPress(rawX / Graphics.scale, rawY / Graphics.scale, 0);
  }

  protected final void pointerReleased(int rawX, int rawY) {
    onRelease(rawX / Graphics.scale, rawY / Graphics.scale, 0);
  }

  protected abstract void onDrag(int scaledX, int scaledY, int button);

  protected abstract void onPress(int scaledX, int scaledY, int button);

  protected abstract void onRelease(int scaledX, int scaledY, int button);

  protected abstract void step();

  public void run() {
    try {
      // Short pause before the first frame; an interruption just starts the loop early.
      Thread.sleep(100L);
    } catch(Exception ex) {}
    running = true;
    while(running) {
      long frameStart = Clock.now();
      step();
      repaint();
      // Blocks until the pending paint is done, so the next step never overlaps drawing.
      serviceRepaints();
      long elapsed = System.currentTimeMillis() - frameStart;
      try {
        // Fast frames are padded: a sleep of 40 - elapsed repeats until one lasts at least 30 -
        // elapsed ms, so with elapsed 10 it asks for 30 ms and accepts 20. Slow frames sleep 1 ms
        // to let other threads run.
        if (elapsed < 30L) {
          long waitStart;
          do {
            waitStart = System.currentTimeMillis();
            Thread.sleep(40L - elapsed);
          } while (System.currentTimeMillis() - waitStart < (30L - elapsed));
          continue;
        } else {
          Thread.sleep(1L);
        }
      } catch (InterruptedException e) {
      }
    }
  }

  public static void clears() {
    state = 0;
    mode = 0;
    // The run loop stops after its current frame.
    running = false;
  }

  public static void drawOverlay(Graphics canvas) {
  }

  /** Whether key {@code k} went down in this frame. */
  public static boolean isKeyPressed(int k) {
    // Valid keys are 0 to 13; any other index is outside the array.
    return keyHits[k];
  }

  /** The message box is open over the screens: it is the active dialog. */
  public static boolean dialogOpen;
  public static DialogScreen activeDialog;

  public static void closeDialog() {
    dialogOpen = false;
    activeDialog = null;
  }

  /** The logo over the loading screens. */
  public static javax.microedition.lcdui.Image logo;

  public static javax.microedition.lcdui.Image getLogo() {
    return logo;
  }
}
