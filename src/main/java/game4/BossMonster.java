/*
 * Adds action-specific effects to Monster's behaviour. At action 15 it queues a SkillShot, at
 * action 14 it floats each target's damage, and at action 16 it queues one Popup per target.
 * advanceFrame steps through the action's FrameSet and calls the frame listener when any action
 * other than 9 runs out of frames.
 */
package game4;

import game4.code.main.AppMain;

/*
 s Quai vat
*/
public final class BossMonster  extends Monster
{	
	public BossMonster(){
		super();
	}
	public BossMonster(int landOwner) 
	{
		super(landOwner);
	}    
	public final void tick2()
	{
		super.tick2();
	}
	/*
	@s Tao hieu ung theo hanh dong hien tai o frame dau tien.
	*/
	public final void tick()
	{		
		super.tick();		
		if(getAction()==15){
			if(frameIndex==0&&tickInFrame==0){
				SkillShot task = new SkillShot(14,this,targets,damages);
				EffectManager.add(task);					
			}
		}else if(getAction()==14){
			if(frameIndex==0&&tickInFrame==0){
				// targets and damages are read by the same index, so skipping a null target does
				// not shift the damage shown for later ones.
				for(int i=0; i<targets.size(); i++){
					Actor actor = (Actor) targets.get(i);
					if(actor==null) continue;
					AppMain.floatingText.add("-"+damages[i], 2, actor.posX, actor.posY-35, -1, -2);
				}			            
			}						
		}else if(getAction()==16){
			if(frameIndex==0&&tickInFrame==0){
				for(int i=0; i<targets.size(); i++){
					Actor actor = (Actor) targets.get(i);
					if(actor==null) continue;
					Popup PopBone = new Popup(actor, 80+i-75, damages[i]);					
					EffectManager.add(PopBone);
				}	
			}
		}
	}
	/*
	@s Chuyen sang frame tiep theo cua animation hien tai.
	*/
	public final void advanceFrame()
	{		
		short actionId=getAction();
		Object string = Globals.monsterFrames.get(String.valueOf(actionId));
		if(string==null) {
			animating=0;
			return;
		}
		/// Lay cac frame trong Animation
		FrameSet animation = (FrameSet) string;		
		byte[][] f = animation.frames;
		if(facing==1) f=animation.flippedFrames;
		// Each frame is a list of sprite frame numbers, one per tick. For frames {{4,4},{5}}, the
		// first two calls set frame to 4, and the third runs past the last frame, so it resets
		// frame to 0 and stops animating.
		byte[] fc = f[frameIndex];
		frame=fc[tickInFrame];

		tickInFrame++;

		if(tickInFrame > fc.length-1)
		{						
			tickInFrame=0;
			frameIndex++;				
			if(frameIndex>f.length-1)
			{													
				// hanh dong 9 giu frame cuoi
				if(actionId==9) {
					frameIndex=f.length-1;
					frame=fc[tickInFrame];
					return;
				}
				frameIndex=0;
				frame=0;
				animating=0;
				if(frameListener!=null) frameListener.onAnimEnd();
			}
		}
	}	
	public final void respawn(int error){
		super.respawn(error);
	}
}
