/*
 * Actor of kind 2 that draws nothing and is targetable; in slot 1 it toggles frame between 0 and 1
 * every four frames.
 */
package game2;

import game2.code.main.Main;

public final class FlickerIcon extends NpcActor
{
	private byte frame;

	public FlickerIcon()
	{
		super();
		kind = 2;

	}

	public void render(Graphics g)
	{
	}

	public boolean isTargetable()
	{
		return true;
	}

	public void update()
	{
		if (slotIndex != 1)
		{
			super.update();
			return;
		}
		if (Main.frame % 4 == 0)
		{
			frame++;
		}
		if (frame >= 2)
		{
			frame = 0;
		}

	}
}
