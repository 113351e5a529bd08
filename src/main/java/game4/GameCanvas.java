package game4;

import game4.code.main.AppMain;
import game4.code.main.GameMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

public abstract class GameCanvas extends Canvas implements Runnable { 
    public static byte state;
    public static byte phase;
    public static int cameraX;
    public static int cameraY;
    private static boolean running;
    
    static {
    	Static.regClass(66);
    	cinitclone();
    }
    public static void cinitclone() {
    	phase = 0;
    }
    public static void show(GameMidlet midlet) {
    	Display.getDisplay(midlet).setCurrent(AppMain.canvas);
    }
    
    public GameCanvas() {
        state = 0;
        setFullScreenMode(true);
        int w = super.getWidth();
        int h = super.getHeight();
        
        if(!Config.fixedScale) {
        	if (w*h>=2073600){
        		Graphics.scale=4;
        	}else if (w*h>=691200){
        		Graphics.scale=3;
        	}else if (w*h>153600){
        		Graphics.scale=2;
        	}else Graphics.scale=1;
        }
    }
    public final int getCellWidth() {
    	int w = super.getWidth();
    	return w / Graphics.scale + (w % Graphics.scale == 0 ? '\u0000' : '\u0001');
    }
    public final int getCellHeight() {
    	int h = super.getHeight();
    	return h / Graphics.scale + (h % Graphics.scale == 0 ? '\u0000' : '\u0001');
    }
    protected final void pointerDragged(int x, int y) {
        onDrag(x / Graphics.scale, y / Graphics.scale, 0);
    }
    protected final void pointerPressed(int x, int y) {
        onPress(x / Graphics.scale, y / Graphics.scale, 0);
    }
    protected final void pointerReleased(int x, int y) {
        onRelease(x / Graphics.scale, y / Graphics.scale, 0);
    }
    protected abstract void onDrag (int x, int y, int id);
    protected abstract void onPress (int x, int y, int id);
    protected abstract void onRelease (int x, int y, int id);
    protected abstract void onFrame ();
    
    public void run() {
        try {
        	Thread.sleep(100L);
        } catch (Exception e) {
        }
        running = true;
        while (running) {
        	long t1 = Clock.now();
        	onFrame();
        	repaint();
        	serviceRepaints();
        	long t2 = System.currentTimeMillis() - t1;
            try {
            	if (t2 < 30L) {
            		long t3;
            		do {
            			t3 = System.currentTimeMillis();
            			Thread.sleep(40L - t2);
                    } while (System.currentTimeMillis() - t3 < 30L - t2);
            	} else Thread.sleep(1L);
            } catch (InterruptedException _ex) {
            }
        }
    }
    public static void clears() {
    	state = 0;
    	phase = 0;
    	running = false;
    }
}
