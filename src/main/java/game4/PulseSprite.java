/*
 * An Npc of kind 2 that draws nothing and always blocks; in slot 1 it only cycles a two-step frame
 * counter every four ticks, otherwise ticking as its parent does.
 */
package game4;

import game4.code.main.AppMain;

public final class PulseSprite extends Npc
{
  private byte frame;

  public PulseSprite()
  {
    kind = 2;
  }

  public final void draw(Graphics g)
  {
  }

  public final void tick()
  {
    if (slotIndex != 1) {
      super.tick();
      return;
    }
    if (AppMain.tick % 4 == 0) {
      frame += 1;
    }
    if (frame >= 2) {
      frame = 0;
    }
  }

  public final boolean isBlocking()
  {
    return true;
  }
}
