/*
 * Six glow points spaced 60 degrees apart circle a fixed centre, turning 3 degrees and moving 2
 * units outward on each update.
 */
package game4;

import game4.code.main.AppMain;

/*
 s hieu ung quay
*/
public final class Orbit extends BaseEffect{

	private int centerX;
	private int centerY;
	private int[] angles={0,60,120,180,240,300};
	private int radius;
	private Glow glow = new Glow(392,'\0');
	/*
	@p x,y: tam cua hieu ung quay
	*/
	public Orbit(int x, int y) {
		centerX = x;
		centerY = y;
		radius = 40;


	}

	/*
	@o Ve
	*/
	public final void draw(Graphics g) {		
		for(int i=0; i<angles.length; i++) {
			glow.draw(g, MathUtil.cos(angles[i])*radius/1024+centerX, MathUtil.sin(angles[i])*radius/1024+centerY);	
			glow.drawOverlay(g, MathUtil.cos(angles[i])*radius/1024+centerX, MathUtil.sin(angles[i])*radius/1024+centerY);
		}		
	}
	/*
	@o AI
	*/
	public final void update() {
		glow.update();
		for(int i=0; i<angles.length; i++) {
			angles[i]+=3;		
			if(angles[i]>=360) angles[i]-=360;
			// The same positions are computed in draw and here, scaling cos and sin by
			// radius/1024.
			if(AppMain.tick%12==0) EffectManager.spawnEffect(MathUtil.cos(angles[i])*radius/1024+centerX, MathUtil.sin(angles[i])*radius/1024+centerY, 14);
		}
		if(AppMain.tick%5==0) Globals.shake = Random2.between(1,5);
		// Starting at radius 40, the orbit finishes after 51 updates, when the radius reaches 142.
		radius += 2;
		if(radius>140){			
			finished = true;			
		}		
	}

}
