/*
 * A timed, word-wrapped text box: setText wraps the message at 100 and sizes the box, tick counts
 * the timer down, and draw paints a dark bordered box above the (x, y) point with the lines
 * centred.
 */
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
	  this.y = y;
	}
  
	public final void setPosition(int x, int y) {
    	  this.x = x;
    	  this.y = y;
	}
  
	public final boolean tick() {
  	// Returns true once the timer reaches 0 and keeps returning true; a box built with timer 0
  	// expires on its first tick.
  	if(this.timer > 0) {
    	  --this.timer;
	}
	return this.timer == 0;
	}

  private void setText(int timer, String message) {
    this.lines = FontSet.normal.wrap(message, 100);
    // 8 of padding plus 14 per wrapped line, e.g. three lines give 50.
    this.width = 4 + 4 + this.lines.length *14;
    this.height = 30;

    for(int line = 0; line < this.lines.length; ++line) {
      int lineWidth;
      // Starts at 30 and grows to the widest line plus 5 when that is larger.
      if((lineWidth = 5 + FontSet.normal.stringWidth(this.lines[line])) > this.height) {
        this.height = lineWidth;
      }
    }

    this.timer = timer;
  }

  /** The box over its point (x, y its bottom centre), the lines inside; here width holds the box's height (its lines) and height its width (the widest line). */
  public final void draw(Graphics g) {
    int left = this.x - this.height / 2;
    int top = this.y - this.width;
    g.setColor(0x202020);
    g.fillRect(left, top, this.height, this.width);
    g.setColor(0xFFFFFF);
    g.drawRect(left, top, this.height, this.width);
    for(int line = 0; line < this.lines.length; ++line) {
      FontSet.normal.drawString(g, this.lines[line], this.x, top + 4 + line * 14, 2, false);
    }
  }

  public static void cinitclone() {
  }

  public static void clears() {
    image = null;
  }
}
