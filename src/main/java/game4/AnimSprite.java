package game4;

import javax.microedition.lcdui.Image;

/*
 s CPhai Lop sprite hoat anh
*/
public final class AnimSprite
{	
	/*
	@s hinh anh	
	@s kich co cua 1 frame
	@s so luong frame
	*/     
	public short frameCount;
	
	private short frameWidth;			
	private short frameHeight;
	private Image image;
	
	/*
	@p id: id sprite
	*/
	public AnimSprite(int id)
	{
		// load tu assets
		image=Assets.getImage(id);
		frameWidth=(short)Assets.getFrameWidth(id);
		frameHeight=(short)Assets.getFrameHeight(id);
		frameCount=(short)Assets.getFrameCount(id);
	}  
	/*
	@s se ve 1 frame tai vi tri xy neu index <= frameCount-1
	neu khong se khong ve
	*/		
	public final void drawFrame(int index,int x,int y,int d,int anchor, Graphics graphics)
	{
		if(image==null || index>frameCount-1) return;
		// Frames are stacked vertically in one image: frame 3 of 16-pixel-high frames starts at
		// y=48, and no transform is applied.
		graphics.drawRegion(image,0,index*frameHeight,frameWidth,frameHeight,0,x,y,anchor);
	}
	

}
