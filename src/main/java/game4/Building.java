/*
 * Places a sprite on a 16-pixel tile grid and draws it from ItemRegistry, shifting every registry
 * lookup and offsets key by Random2.idOffset. The constructor may rewrite the sprite id through
 * PacketHandler.shortCache. draw and isOnScreen both add a per-sprite pixel shift from the static
 * offsets cache, and draw also records the largest image size seen in Random2. isFlagged looks the
 * building's cell up in one of three Flags caches, and only when GameFlags.soundOn is set.
 */
package game4;

import game4.code.main.AppMain;

public final class Building
{
  /**
   * Tile coordinates kept as signed bytes; the constructor's cast keeps only the low eight bits of
   * each int.
   */
  public byte tileX;
  public byte tileY;
  /**
   * Shared by every building: maps the decimal string of spriteId + Random2.idOffset to a pixel
   * Offset; clears nulls it and cinitclone recreates it.
   */
  public static Cache offsets;
  private short spriteId;

  public Building(int x, int y, int w)
  {
    tileX = (byte)x;
    tileY = (byte)y;

    // An id equal to any entry from index 2 onward is replaced by the entry at index 1; with 7 at
    // index 1 and 15 at index 3, w = 15 becomes 7.
    if (PacketHandler.shortCache != null) {
      for (int j = 2; j < PacketHandler.shortCache.length; j++) {
        if (w == PacketHandler.shortCache[j]) {
          w = PacketHandler.shortCache[1];
          break;
        }
      }
    }
    spriteId = (short)w;
  }

  public Building()
  {
  }

  private int spriteWidth()
  {
    return ItemRegistry.get((short)(spriteId + Random2.idOffset)).getWidth();
  }

  public final boolean isFlagged(int flagType)
  {
    if (GameFlags.soundOn)
    {
      Cache flag = null;
      if (flagType == 1)
        flag = Flags.typeOneCells;
      else if (flagType == 2)
        flag = Flags.typeTwoCells;
      else if (flagType == 3) {
        flag = Flags.typeThreeCells;
      }
      if (flag != null) {
        // Row-major cell number used as a decimal key: with mapWidth 40, tile (3, 2) gives 2 * 40
        // + 3 = 83 and the key "83".
        int cellIndex = tileY * Flags.mapWidth + tileX;
        String key = new StringBuffer().append(cellIndex).toString();
        Object someObject = flag.get(key);
        if (someObject != null)
          return true;
      }
    }
    return false;
  }

  public final void draw(Graphics g)
  {
    // These six sprite ids are never drawn.
    if ((spriteId == 348) || 
      (spriteId == 349) || 
      (spriteId == 400) || 
      (spriteId == 402) || 
      (spriteId == 403) || 
      (spriteId == 486))
      return;
    Offset offset = (Offset)offsets.get(new StringBuffer().append(spriteId + Random2.idOffset).toString());
    // Tile to pixel: tileX 5 gives 80 before the offset is added.
    int i = tileX << 4;
    int j = tileY << 4;
    if (offset != null) {
      i += offset.x;
      j += offset.y;
    }
    int j2 = j;
    int j3 = i;
    Graphics g2 = g;
    short w = (short)(spriteId + Random2.idOffset);
    int x = j2;
    int y = j3;
    Graphics grr = g2;
    Icon item = ItemRegistry.get(w);
    try {

      if ((item == null) || (item.image == null))
        return;

      // After the chain of copies above, y holds the horizontal pixel and x the vertical one;
      // drawing happens only when Globals.isVisible accepts the rectangle, but the size maxima
      // below update either way.
      if (Globals.isVisible(y, x, Graphics.getWidth(item.image), Graphics.getHeight(item.image)))
      {
        grr.drawImage(item.image, y, x, 0);
      }
      Random2.maxHeight = (item.image.getHeight() > Random2.maxHeight ? item.image.getHeight() : Random2.maxHeight);
      Random2.maxWidth = (item.image.getWidth() > Random2.maxWidth ? item.image.getWidth() : Random2.maxWidth);
    }
    catch (Exception e) {
      Exception exception = e;
      e.printStackTrace();
    }
  }

  /**
   * Tests only the horizontal span: with left 100, a 32-pixel-wide sprite and screenWidth 240, it
   * counts as on screen for pixel x from 68 to 372.
   */
  public final boolean isOnScreen(int left)
  {
    Offset offset = (Offset)offsets.get(new StringBuffer().append(spriteId + Random2.idOffset).toString());
    int i = tileX << 4;
    if (offset != null)
      i += offset.x;
    if (i < left - spriteWidth())
      return false;
    if (i - spriteWidth() > left + AppMain.screenWidth)
      return false;
    return true;
  }

  public static void clears()
  {
    offsets = null;
  }

  static
  {
    Static.regClass(58);
    cinitclone();
  }

  //**** CLASS INITIALIZER CLONE ****\\
  public static void cinitclone()
  {
    // Also run from the static initializer, so offsets exists before any building is drawn.
    offsets = new Cache();
  }
}
