/*
 * Shows a timed, labelled sprite that idles in animation mode 0 and, once its random 5 to 10
 * second lifetime runs out, plays mode loopMode through once before idling again. draw builds the
 * Animation from the stored frame bytes on its first call, then draws a shadowed label, an
 * optional bobbing icon chosen by Game.kindOf(id), and the current cell. update owns the timing:
 * it advances the frame counter, switches modes when expireTime passes, and writes frameIndex and
 * animMode for draw to read. spriteHeight starts at -1 and is filled in by draw, then used by
 * update to place the tooltip.
 */
package unnamed;

import code.main.App;

public class AnimatedSprite extends BaseSprite
{

  private String text;

  private Animation frames;

  private short kind;

  public short spriteHeight = (short)(0<<1>>1);

  public String title;

  public String subtitle;

  public short hits = 0;

  public byte layer = (byte)(-1<<1>>1);

  private short sheetId;

  private byte[] frameData;

  public AnimatedSprite() {}

  /**
   * Starts with 30 hits, an unmeasured height of -1 and mode 0; a lifetime roll of 7 puts
   * expireTime at Clock.now() plus 7000.
   */
  public AnimatedSprite(int lifeId, int x, int y, String label, int sheet, byte[] sources, short kindValue)
  {
    this.id = (short)lifeId;
    posX = (short)x;
    posY = (short)y;
    
    this.text = label;
    type = this.side = 2;
    this.sheetId = (short)sheet;
    
    frameData = sources;
    kind = kindValue;
    
    this.hits = 30;
    spriteHeight = -1;
    
    animMode = 0;
    
    lifeSeconds = (byte)Drawer.randomBetween(5, 10);
    expireTime = Clock.now()+lifeSeconds*1000;
  }
  
  private byte lifeSeconds;



  /**
   * Resets every field the constructor sets so the object can be reused; the second argument
   * becomes the x position. The old animation is dropped, so the next draw rebuilds it from the
   * new sources.
   */
  public final void reinit(int id, int lifeId, int y, String label, int sheet, byte[] sources, short kindValue)
  {
	  frames = null;
	  frameData=null;
	  
    this.id = (short)id;
    posX = (short)lifeId;
    posY = (short)y;
    text = label;
    type = side = 2;
    sheetId = (short)sheet;
    
    frameData = sources;
    
    kind = kindValue;
    
    hits = 30;
    
    spriteHeight = -1;
    
    animMode = 0;
    
    lifeSeconds = (byte)Drawer.randomBetween(5, 10);
    
    expireTime = Clock.now() + this.lifeSeconds * 1000;
  }

  public final String getTitle()
  {
    return title;
  }


  public final String getSubtitle()
  {
    return subtitle;
  }


  public final short getKind()
  {
    return kind;
  }

  public final int getId()
  {
    return id;
  }

  public void draw(Graphics canvas)
  {
    // On the call that builds the animation, the list stays empty and the method returns, so
    // nothing (label included) appears until the next draw. The raw bytes are released once
    // parsed.
    EntityList list = new EntityList();
  
    if (this.frames == null) {
      this.frames = new Animation(this.frameData, this.sheetId);
      this.frameData = null;
    } else
      list.add(this.frames);
    

    if (list.size() == 0)
      return;
    
    Animation anim = (Animation) list.get(0);
    
    // Shadow one pixel right and down, then the text on top, 13 pixels above the sprite's top
    // edge.
    FontSet.shadowFont.drawString(canvas, this.text, this.posX + 1, 
        1 + this.posY - anim.getHeight() - 13, 2, false);
    
    FontSet.textFont.drawString(canvas, this.text, this.posX, this.posY - anim.getHeight() - 13, 

        2, false);
    
    // The first visible draw replaces the -1 marker with the real animation height.
    if (this.spriteHeight == -1)
      this.spriteHeight = anim.getHeight();
    
    int colorIndex;

    // Kind 1 reads icon row 28 and kind 2 row 56, with 12 by 14 cells. On ticks divisible by 5 the
    // source moves down one cell (14 px). App.tick % 8 bobs the icon 0 to 7 pixels, and anchor 3
    // centres it.
    if ((colorIndex = Game.kindOf(this.id)) != -1) {
      int row = 0;


      if(colorIndex == 1)
        row = 2*14;
      

      if(colorIndex == 2)
        row = 2*28;
      

      canvas.drawRegion(Game.iconSheet, 0, 
          row + (App.tick % 5 == 0 ? 1 : 0) * 14, 12, 

          14, 0, this.posX, this.posY - anim.getHeight() - 40 + 
          App.tick % 8, 3);

    }
    
      if (anim != null) {
        // A zero hit count or height is refreshed from the animation.
        if (this.hits == 0 || this.spriteHeight == 0) {
          this.hits = anim.getTotalHits();
          this.spriteHeight = anim.getHeight();
        } 
        

        
        Entry entry;
        
        if ((entry = 
        		IconLoader.getEntry(this.sheetId)
            ) != null && 
            entry.image != null) {
          // Drawn only once the sheet image is loaded, using the frameIndex and animMode set by
          // update.
          anim.drawFrame(canvas, anim.cellAt(frameIndex, this.animMode, 0), this.posX, this.posY, 0, 


              entry.image);
        }
      }
    

    super.draw(canvas);
  }


  public final boolean isVisible()
  {
    return true;
  }

  private byte state = 0;

  private byte loopMode = 2;

  private int tick = 0;

  private byte pad = 0;


  private long expireTime;


  private byte frame;


  private byte frameIndex;


  private byte animMode;

  public void update()
  {
    // A lifetime that runs out while idling in mode 0 starts the one-shot mode held in loopMode.
    if(this.expireTime - Clock.now() <= 0L && animMode==0)
    {
      animMode = this.loopMode;
    }
  
    
    
	  Object obj = null;
	  
	  EntityList list;
  
     list = new EntityList();
    
    if(this.frames != null)
      list.add(this.frames);
    

    if(list.size() > 0)
    {
      Animation anim = (Animation)list.get(0);
      Frame currentFrame;
      
      ++this.frame;
      
      // A mode with no frame data falls back to mode 0.
      if((currentFrame = anim.frame(this.animMode, 0)) == null)
      {
        currentFrame = anim.frame(0, 0);
        this.animMode = 0;
      }
      
      // Past the last cell the counter wraps to 0. Finishing the one-shot mode returns to mode 0
      // and re-arms the timer, so the sprite idles another lifeSeconds before playing it again.
      if(this.frame >= currentFrame.cells.length)
      {
        this.frame = 0;
        
        if(animMode == this.loopMode)
        {
       	 this.animMode=0;
          this.expireTime = Clock.now()+this.lifeSeconds*1000;
  
        }
        
      } 
      
      
      
      
      
      this.frameIndex = (byte)(this.frame % currentFrame.cells.length);
    }
    
    if(tooltip != null)
    {
      // Keeps the tooltip 10 pixels above the measured height and drops it once expired.
      tooltip.setPosition(posX, posY - spriteHeight - 10);
      
      if(tooltip.isExpired())
        tooltip = null;
    }
  }
 
  
  public boolean isProtected()
  {
    return true;
  }

  /**
   * Swaps kinds 1 and 2 (1 gives 2, 2 gives 1), keeps 0 as 0, and returns -1 for anything else.
   */
  public final int getColorIndex()
  {
    int colorKind;

    if((colorKind = Game.kindOf(this.id)) == 0)
    {
      return 0;
    }
    
    if(colorKind == 1){

      return 2;
    
    }
    
    if(colorKind == 2){
    	
      return 1;
    	    
    }

    return -1;
  }


  public final int getAnchorY()
  {
    return spriteHeight;
  }


  public final int getHits()
  {
    return this.hits;
  }


  public final String getName()
  {
    return text;
  }


  public final boolean isHostile()
  { 
    if (this.id == 53) {
      return true;
    }

    return false;
  }
  
  
  public final boolean isFriendly()
  {
    
    if (this.id == 54) {
      return true;
    }

    return false;
  }
  
  
  public final int getColor()
  {
    
	  int[] colors = {
        16520709,
        16499718,
        396543,
        14812156 };
	  int colorKind;

	  // Kind -1 takes the last entry; any other kind indexes the table directly.
	  if((colorKind = Game.kindOf(this.id)) == -1)
		  return colors[3];

	  return colors[colorKind];
  }
 
}
