package game4;

import javax.microedition.lcdui.Image;

public final class MessageBox {
    public int y = 0;
    String[] lines;
    private int timer;
    public static Image image;
    public int x;
    public int width;
    public int height;

    static {
        Static.regClass(3);
        cinitclone();
    }
    
    public MessageBox() {
    }
  
    public MessageBox(int timer, String message, int y) {
	  this.setText(timer, message);
	}
  
	public final void setPosition(int x, int y) {
    	  this.x = x;
    	  this.y = y;
	}
  
	public final boolean tick() {
  	if(this.timer > 0) {
    	  --this.timer;
	}
	return this.timer == 0;
	}

  private void setText(int timer, String message) {
    this.lines = Fonts.normal.wrap(message, 100);
    this.width = 4 + 4 + this.lines.length *14;
    this.height = 30;

    for(int line = 0; line < this.lines.length; ++line) {
      int lineWidth;
      if((lineWidth = 5 + Fonts.normal.stringWidth(this.lines[line])) > this.height) {
        this.height = lineWidth;
      }
    }

    this.timer = timer;
  }

  public static void cinitclone() {
  }

  public static void clears() {
    image = null;
  }
}
