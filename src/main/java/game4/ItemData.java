/*
 * Holds an item's display text, category, level, id, color and screen position, with no behavior.
 */
package game4;

public final class ItemData
{

	public String label;
	public String description;
	public byte category = 0;
	public short level = 0;
	public short id;
	public byte color;
    
    public int posX;
	public int posY;

}
