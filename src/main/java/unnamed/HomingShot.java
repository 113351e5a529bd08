/*
 * Moves a shot from its start point toward a target entity, recomputing the heading on each update
 * and moving speed 15 along it. Each axis snaps to the target once it is within one step. When
 * both axes have arrived, the shot becomes active: draw then shows four copies around the target,
 * and update counts arrivals. On the fifth arrival the impact is shown and the source either kills
 * or hits the target.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class HomingShot extends Effect
{


  private int frameRow = 3;


  private int dirX;

  
  private int dirY;
  private int targetX;
  private int targetY;
  private int angle;
  private int effectType;
  private int hitCount;
  private short speed;
  private short stepX;
  private short stepY;
  private boolean reachedX;
  private boolean reachedY;
  private int absDx;
  private int absDy;

  private boolean active;
  
  /**
   * The initial aim is 5 pixels below the target's position; update replaces it with the live
   * position whenever a target is set.
   */
  public HomingShot(short startX, short startY, Entity target)
  {
    x = startX;
    y = startY;
    this.target = target;
  
    targetX = target.posX;
    targetY = target.posY;
  
    effectType = 16;
    speed = 15;
    
    targetY += 5;
  
     
  }


  private static void spawnEffect(int x, int y, int itemType)
  {
    Assets effect;
  
    EffectQueue.add(effect = new Assets(x, y, itemType, 4));
  }


  /**
   * Draws the same frameRow cell, centred by anchor 3, at four points around the target: 15 px
   * left and right at targetY-5, plus targetY+5 and targetY-15. Any drawing exception is printed
   * and ignored.
   */
  public final void draw(Graphics canvas)
  {
  
    Image itemImage;
    
    if(active && (itemImage = Assets.getImage(effectType)) != null)
      
    {
      try
      {
 
        canvas.drawRegion(
        		itemImage
        		, 0, frameRow * Assets.getFrameHeight(effectType)
        		, Assets.getFrameWidth(effectType), Assets.getFrameHeight(effectType)
        		, 0
        		, targetX + 15,
        		targetY - 5, 3);
        
        canvas.drawRegion(
        		itemImage
        		, 0, frameRow * Assets.getFrameHeight(effectType), Assets.getFrameWidth(effectType), Assets.getFrameHeight(effectType), 

            0, targetX - 15, targetY - 5, 3);
        
        
        canvas.drawRegion(
        		itemImage
        		, 0, frameRow * Assets.getFrameHeight(effectType), Assets.getFrameWidth(effectType), 

            Assets.getFrameHeight(effectType), 

            0, targetX, targetY+10-5, 3);
        
        
        
        canvas.drawRegion(
        		itemImage
        		, 0, frameRow * Assets.getFrameHeight(effectType), Assets.getFrameWidth(effectType), 

            Assets.getFrameHeight(effectType), 

            0, targetX, targetY-10-5, 3);
        
      } catch (Exception e) {
    	  e.printStackTrace();
      }
      
    
    }
    

  }

  public final void update()
  {
    

    if(target != null)
    {
      targetX = target.posX;
      
      targetY = target.posY;
    }
    
    dirX = (short)(targetX - x);

    dirY = (short)(targetY - y);
 
    angle = MathUtil.atan2(dirX, dirY);
  
    // The shift divides the product by 1024; a cosine value of 512 gives 15*512>>10 = 7 pixels.
    stepX = (short)((speed * MathUtil.cos(angle)) >> 10);
    
    stepY = (short)((speed * MathUtil.sin(angle)) >> 10);
    
    x += stepX;
    y += stepY;
    
    absDx = Math.abs(x - targetX);
    absDy = Math.abs(y - targetY);

    // Snapping once the gap is no larger than one step keeps the shot from overshooting and
    // oscillating.
    if(absDx <= Math.abs(stepX))
    {
      x = (short) targetX;
      reachedX = true;
    }
    
    if(absDy <= Math.abs(stepY))
    {
      y = (short) targetY;
      reachedY = true;
    }
    
    // A side-1 target in action 1 or 5 counts as reached at once.
    if(target.side == 1 && (target.getAction() == 1 || target.getAction() == 5))
    {
      reachedX = true;
      reachedY = true;
    }
    if( reachedX && reachedY)
    {
      x = targetX;
      y = targetY;
      
      // The arrival effect 54 spawns only on the first arrival; each later update still raises
      // hitCount.
      if(hitCount < 1)
        spawnEffect(x, y, 54);
      
      ++hitCount;
      active = true;
    }
    
    // The check is exactly 5, so the impact and damage run only on the fifth arrival. Impact
    // direction is -1 when the source is right of the target.
    if(hitCount == 5)
    {
      finished = true;
      
      if(kind == 0)
        done = true;

      Effect.showImpact(kind, 0, target.posX, target.posY, source.posX > target.posX ? -1 : 1);
      if(target.getHealth() <= 0)
      {
        BaseSprite.onKilled(target, source.id);
      }else
    	  
    	  {
        target.takeHit(source);
      }
      
      
    }
    
    // A trail of effects 19 and 16 is spawned only while both coordinates differ from the target.
    if(x != targetX &&
    		
    		y != targetY
    		){
    	
   
    	
        spawnEffect(x, y, 19);
        
        spawnEffect(x, y, 16);
    
    }

    
  }

 
  

}
