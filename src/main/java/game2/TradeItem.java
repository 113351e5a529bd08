/*
 * Plain holder for a traded item's icon, type, text, flag and amount.
 */
package game2;

public final class TradeItem
{
	public int iconId;
	public int type;

	public String title;
	public String content;

	public byte flag = 0;
	public short amount = 0;
}
