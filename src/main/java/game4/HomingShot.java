/*
 * Projectile that waits out a delay and then flies at a fixed speed toward its target, re-reading
 * the target's position on every update. When both axes arrive, it resolves the hit on the target
 * and plays the impact effects. Draw shows nothing while the delay is still counting down.
 */
package game4;

import javax.microedition.lcdui.Image;

/*
 s Cphai ban 1 vien toi Actor 
*/
public final class HomingShot extends BaseEffect
{	
	private int heading;//huong bong ban
	private int bodyFrame=0;
	private int bodyImage;
	private int shadowImage;
	private int shadowFrame;

	private short targetX;
	private short targetY;
	private short deltaX;
	private short deltaY;
	private short stepX;
	private short stepY;

	private short speed;	
	private byte delay;
	private boolean reachedX;
	private boolean reachedY;

	private int distX;
	private int distY;
	/*
	@p xpos,ypos:vi tri bong ban
	@p target, Actor dich cua bong ban
	@p d, thoi gian cho truoc khi bay
	*/
	public HomingShot(short xpos, short ypos,  Actor target, int d)
	{
		// With d = 2, the first two updates only count down, and movement starts on the third;
		// with d = 0, it moves on the first update.
		delay = (byte) d;
		xPos = xpos;
		yPos = ypos;
		this.target = target;
		speed = 15;
		bodyImage = 25;
		shadowImage = 26;
		Assets.prepare(xpos,ypos,67);
	}
	public final void draw(Graphics graphics)
	{
		if(delay>=0) return;
		Image spriteImage;
		if((spriteImage = Assets.getImage(bodyImage))!=null) {
			graphics.drawRegion(spriteImage,0,bodyFrame*Assets.getFrameHeight(bodyImage),Assets.getFrameWidth(bodyImage),Assets.getFrameHeight(bodyImage),0,xPos, yPos, 3);
		}
		if((spriteImage = Assets.getImage(shadowImage))!=null) {
			graphics.drawRegion(spriteImage,0,shadowFrame*Assets.getFrameHeight(shadowImage),Assets.getFrameWidth(shadowImage),Assets.getFrameHeight(shadowImage),0,xPos, yPos+Assets.getFrameHeight(bodyImage)/2, 3);
		}
	}
	public final void update()	
	{	
		if (delay >= 0) delay--;
		if(delay>=0)return;
		short _body = 4;
		int objectX,objectY;		
		shadowFrame = (shadowFrame + 1) % 3;	
		bodyFrame = (bodyFrame + 1) % _body;	
		if(target!=null){
			targetX = target.posX;			
			targetY = target.posY;	
		}

		else {
			finished = true;
			return;
		}

		deltaX = (short)(targetX - xPos);
		deltaY = (short)(targetY - yPos);	
		heading = MathUtil.angle(deltaX, deltaY);
		// The right shift treats MathUtil's cos and sin as scaled by 1024, so heading straight
		// along x with speed 15 gives stepX = 15*1024>>10 = 15.
		stepX = (short)((speed * MathUtil.cos(heading)) >> 10);
		stepY = (short)((speed * MathUtil.sin(heading)) >> 10);	

		xPos += stepX;	
		yPos += stepY;

		objectX = xPos;
		objectY = yPos;
		distX = Math.abs(objectX - targetX);
		distY = Math.abs(objectY - targetY);		

		// Each axis snaps to the target once the remaining gap is no larger than one step. The
		// reached flags are fields and stay set on later updates.
		if(distX <= Math.abs(stepX))
		{
			xPos = targetX;
			reachedX = true;
		}
		if(distY <= Math.abs(stepY))
		{
			yPos = targetY;
			reachedY = true;
		}
		// For category 1 targets with role 1 or 5, arrival is forced at once, so the hit lands on
		// the first moving update.
		if(target.category==1&&(target.getRole()==1||target.getRole()==5)) {
			reachedX=true;
			reachedY=true;
		}
		if(reachedX && reachedY)
		{	
			xPos = targetX;
			yPos = targetY;
			finished = true;	
			if(kind == 0) {
				hit = true;
			}
			// The spawned effect faces -1 when the owner is right of the target, otherwise 1. A
			// target already at zero hp goes to the kill handler instead of taking a hit.
			BaseEffect.spawn(kind, 0, targetX, targetY, owner.posX>targetX?-1:1);
			if (target.getHp() <= 0) KillHandler.onKilled(target, owner.id);	
			else target.takeHit(owner);				
			EffectManager.playEffect(136, targetX, targetY);		
		}
	}	
}
