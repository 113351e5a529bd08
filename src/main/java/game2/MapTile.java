/*
 * A map cell with tile coordinates and a tile id, drawn at 16 pixels per cell plus per-art offsets
 * looked up in the shared spriteCache. The constructor remaps ids listed by the server; draw skips
 * a few fixed ids, culls against the viewport, and records the largest sprite size seen. isMarked
 * checks one of three mark caches keyed by the cell's linear index.
 */
package game2;

import game2.code.main.Main;

public final class MapTile
{
	public byte tileX;

	public byte tileY;

        private short tileId;

	public static Cache spriteCache;

	static
	{
		Static.regClass(58);
		initStatics();
	}

	/**
	 * Returns 0 when the icon has no image.
	 */
	private int getSpriteWidth()
	{
                Entry sprite = (IconLoader.get((short) (tileId + RandomUtil.tileOffset)));

		return sprite.image == null ? 0 : sprite.image.getWidth();
	}

	public MapTile(int x, int y, int id)
	{
		// ids found in the server's list are replaced by its second entry
		tileX = (byte) x;
		tileY = (byte) y;

		if (ServerMessageHandler.shortList != null)
		{

			// Entries from index 2 on are matched, and a match takes the value at index 1.
			for (int i = 2; i < ServerMessageHandler.shortList.length; i++)
			{
				if (id == ServerMessageHandler.shortList[i])
				{
					id = ServerMessageHandler.shortList[1];
					break;
				}
			}
		}
		tileId = (short) id;
	}

	public MapTile()
	{

	}

	/**
	 * Only answers while GameFlags.soundOn is set. The key is the decimal linear index: tileX 3,
	 * tileY 2 and mapWidth 50 give "103". Ids other than 1..3 return false.
	 */
	public boolean isMarked(int m_id)
	{
		if (GameFlags.soundOn)
		{
			Cache sca = null;
			if (m_id == 1)
			{
				sca = Flags.marks1;
			}
			else if (m_id == 2)
			{
				sca = Flags.marks2;
			}
			else if (m_id == 3)
			{
				sca = Flags.marks3;
			}

			if (sca != null)
			{
				if (sca.get(new StringBuffer(String.valueOf(tileY * Flags.mapWidth + tileX)).toString()) != null)
				{
					return true;
				}
				return false;
			}
		}

		return false;

	}

	public void draw(Graphics g2)
	{
		if (tileId == 348 || tileId == 349 || tileId == 400 || tileId == 402 || tileId == 403 || tileId == 486)
			return;
		TileArt tileart = (TileArt) spriteCache
			.get(new StringBuffer(String.valueOf(tileId + RandomUtil.tileOffset))
					.toString());
		// A cell is 16 pixels, so cell (3, 2) starts at (48, 32) before the art offset.
		int x = tileX << 4;
		int y = tileY << 4;
		if (tileart != null)
		{
			x += tileart.offsetX;
			y += tileart.offsetY;
		}
		Entry sprite = IconLoader.get((short) (tileId + RandomUtil.tileOffset));
		try
		{
			if (sprite == null || sprite.image == null)
			{
				return;
			}
			if (Viewport.isVisible(x, y, Graphics.getImageWidth(sprite.image), Graphics.getImageHeight(sprite.image)))
			{
				g2.drawImage(sprite.image, x, y, 0);
			}
			// The size maxima are updated even when the sprite was culled.
			RandomUtil.maxSpriteHeight = sprite.image.getHeight() > RandomUtil.maxSpriteHeight ? sprite.image.getHeight() : RandomUtil.maxSpriteHeight;
			RandomUtil.maxSpriteWidth = sprite.image.getWidth() > RandomUtil.maxSpriteWidth ? sprite.image.getWidth() : RandomUtil.maxSpriteWidth;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return;

	}

	/**
	 * Checks only the horizontal extent: the tile counts as visible from one sprite width left of
	 * viewX to one sprite width past the right screen edge.
	 */
	public boolean isInView(int viewX)
	{
		TileArt tileart = (TileArt) spriteCache
			.get(new StringBuffer(String.valueOf(tileId + RandomUtil.tileOffset))
					.toString());
		int drawX;
		if ((drawX = (tileX << 4)
				+ (tileart != null ? tileart.offsetX : 0)) < viewX
				- this.getSpriteWidth())
		{
			return false;
		}
		else if (drawX
				- this.getSpriteWidth() > viewX + Main.screenWidth)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public static void clears()
	{

		spriteCache = null;
	}

	public static void initStatics() {
            spriteCache = new Cache();
        }
}
