package game2;

import game2.code.main.GameMain;
import game2.code.main.GameMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

public abstract class GameCanvas
extends Canvas
implements Runnable {
    public static byte tick = 0;
    public static byte pixelScale = 0;
    private static boolean running = false;

    public static void show(GameMidlet midlet) {
        Display.getDisplay(midlet).setCurrent(GameMain.canvas);
    }

    public GameCanvas() {
        tick = 0;
        this.setFullScreenMode(true);
        int mRealWidth = super.getWidth();
        int mHeight = super.getHeight();
        int NEW_WIDTH = mRealWidth;
        if (!Config.fixedScale) {
            if (NEW_WIDTH * mHeight >= 2073600) {
                Graphics.pixelScale = 4;
            } else if (NEW_WIDTH * mHeight >= 691200) {
                Graphics.pixelScale = 3;
            } else if (NEW_WIDTH * mHeight > 153600) {
                Graphics.pixelScale = 2;
            } else {
                Graphics.pixelScale = 1;
            }
        }
    }

    public final int getLogicalWidth() {
        int mWidth = super.getWidth();
        return mWidth / Graphics.pixelScale + (mWidth % Graphics.pixelScale == 0 ? 0 : 1);
    }

    public final int getLogicalHeight() {
        int mHeight = super.getHeight();
        return mHeight / Graphics.pixelScale + (mHeight % Graphics.pixelScale == 0 ? 0 : 1);
    }

    protected final void pointerDragged(int x, int y) {
        this.onDrag(x / Graphics.pixelScale, y / Graphics.pixelScale, 0);
    }

    protected final void pointerPressed(int x, int y) {
        this.onPress(x / Graphics.pixelScale, y / Graphics.pixelScale, 0);
    }

    protected final void pointerReleased(int x, int y) {
        this.onRelease(x / Graphics.pixelScale, y / Graphics.pixelScale, 0);
    }

    protected abstract void onDrag(int x, int y, int pointer);

    protected abstract void onPress(int x, int y, int pointer);

    protected abstract void onRelease(int x, int y, int pointer);

    protected abstract void tickFrame();

    @Override
    public void run() {
        try {
            Thread.sleep(100);
        }
        catch (Exception exception) {
            // empty catch block
        }
        running = true;
        while (running) {
            long startTime = GameClock.now();
            this.tickFrame();
            this.repaint();
            this.serviceRepaints();
            long processingTime = System.currentTimeMillis() - startTime;
            try {
                if (processingTime < 30L) {
                    long dt;
                    long ct;
                    long elapsed;
                    do {
                        elapsed = System.currentTimeMillis();
                        Thread.sleep(40L - processingTime);
                        dt = System.currentTimeMillis() - elapsed;
                        ct = 30L - processingTime;
                    } while (dt < ct);
                    continue;
                }
                Thread.sleep(1L);
                continue;
            }
            catch (InterruptedException e) {
                // empty catch block
            }
        }
    }

    public static void clears() {
        tick = 0;
        pixelScale = 0;
        running = false;
    }

    
    static {
        Static.regClass(66);
        GameCanvas.cinitclone();
    }

    
    public static void cinitclone() {
        pixelScale = 0;
    }
}
