/*
 * Short hit effects with no targeting. Types 0 to 3 scatter particles drawn from one sprite for 12
 * updates. Type 4 sends 16 particles outward in a ring for 25 updates, then keeps each one in a
 * hidden countdown before removing it.
 */
package game4;

/*
 s Cphai Cac hieu ung bia ma se k co aI
*/
public final class StrikeEffect extends BaseEffect{


	private int lifetime;
	private int age;
	private int effectType;
	private int frame;
	private ObjectList particles = new ObjectList();
	private ObjectList ring = new ObjectList();
	private int spin;

	private AnimSprite sprite;
	/*
	@p type: Loai Hieu ung
	@p x,y: toa do
	@o Khoi Tao Hieu ung
	*/
	public StrikeEffect(int type, int x, int y) {
		effectType = type;
		xPos = x;
		yPos = y;
		int spriteId = 0;//xem chu de Assets
		switch(type) {
		case 0:
		case 2:
		case 3:
			if(type==0) spriteId=39;
			else if(type==2) spriteId=114;
			else if(type==3) spriteId=112;
			sprite = new AnimSprite(spriteId);
			// Even-indexed particles get a negated vx, so the burst spreads to both sides.
			int c=Random2.between(7,12);
			lifetime = 12;			
			for(int i=0; i<c; i++) {
				StrikeParticle p = new StrikeParticle();
				p.x = x+Random2.jitter(4);
				p.y = y+Random2.jitter(5);
				p.frame = Random2.nextInt(sprite.frameCount);
				p.vy = -Random2.between(5,9);
				p.vx = Random2.between(0,3);
				if(i%2==0) p.vx = -p.vx;
				particles.add(p);
			}			
			
			break;			
		case 1:
			sprite = new AnimSprite(113);
			c = Random2.between(4,6);
			lifetime = 12;			
			for(int i=0; i<c; i++) {
				StrikeParticle p = new StrikeParticle();
				p.x = x+Random2.jitter(4);
				p.y = y+Random2.jitter(5);
				p.frame = Random2.nextInt(sprite.frameCount);
				p.vy = -Random2.between(6,9);
				p.vx = Random2.between(1,4);
				if(i%2==0) p.vx = -p.vx;
				particles.add(p);
			}			
			
			break;
		case 4:
			sprite = new AnimSprite(130);			
			spin = 5;
			lifetime = 25;
			for(int i=0; i<16; i++) {
				StrikeParticle p = new StrikeParticle();
				p.x = xPos*1000;
				p.y = yPos*1000;
				// Ring positions are kept times 1000 and divided back in draw. The horizontal
				// speed is doubled, so the ring spreads as a flat ellipse; i*360/16 gives angles
				// 0, 22, 45, and so on.
				p.vx = (MathUtil.cos(i*360/16)*2*spin);
				p.vy = (MathUtil.sin(i*360/16)*1*spin);
				p.state = 0;
				ring.add(p);
			}
			
		}
	}

	/*
	@o Do
	@s ve hieu ung.
	*/
	public final void draw(Graphics g) {
		AnimSprite s = null;
		int frameIndex = 0;
		switch(effectType) {
		case 0:
		case 1:
		case 2:		
		case 3:
			for(int i=0; i<particles.size(); i++) {
				StrikeParticle p = (StrikeParticle) particles.get(i);
				s = null;
				frameIndex = 0;
				// This parses as (lifetime/3)<<1, so with lifetime 12, ages 0 to 7 use each
				// particle's frame, after which frame 0 is swapped for 3.
				if(age<lifetime/3<<1) {
					if(sprite!=null) {
						s = sprite;
						frameIndex = p.frame;							
					}					
				} else {
					if(sprite!=null) {
						s = sprite;
						frameIndex = p.frame==0?3:p.frame;						
					}
				}
				if(s!=null) {
					s.drawFrame(frameIndex,p.x,p.y,0,3, g);
				}				
			}		
			
			
			break;
		case 4:
			if(sprite==null) return;
			StrikeParticle p;
			for(int i=0; i<ring.size(); i++) {
				p = (StrikeParticle) ring.get(i);
				if(p.state==0) sprite.drawFrame(frame, p.x/1000, p.y/1000, 0, 3, g);
			}
			break;
		}
	}	
	/*
	@o Ai
	@s cap nhat hieu ung
	*/
	public final void update(){
		age++;
		int i;
		StrikeParticle p;
		switch(effectType) {
		case 0:
		case 1:
		case 2:		
		case 3:
			for(i=0; i<particles.size(); i++) {
				p=(StrikeParticle) particles.get(i);
				p.move();
				// vy starts negative and grows by one on each update after the move.
				p.vy++;				
			}	
			if(age>=lifetime) {
				finished=true;
				return;
			}
			break;
		case 4:
			frame++;
			if(frame>2) frame=0;
			boolean b = true;
			for(i=0; i<ring.size(); i++) {				
				p = (StrikeParticle) ring.get(i);
				if(p.state==0) {
					b = false;
					// At age 25, each live particle is marked state 1 and is no longer drawn.
					if(age>=lifetime) {
						p.state=1;
					} else {
						p.x+=p.vx;
						p.y+=p.vy;
					}
				}
				else if(p.state>0) {
					p.state++;
					// State climbs by one per update until it reaches 11. With a change at age 25,
					// the particle is removed at age 35.
					if((p.state-1)/2>=5) {
						p.state=-1;
						ring.remove(p);
						// Stepping back keeps the loop from skipping the element that shifts into
						// the removed slot.
						i--;
					}
					b = false;
				}				
			}
			// b stays true only when no particle is in state 0 or above, which happens once the
			// list is empty. With lifetime 25, the effect finishes at age 36.
			if(b) {
				finished = true;
				return;
			}
			break;
		}

	}	
	
}
