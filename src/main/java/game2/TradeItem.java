package game2;

public final class TradeItem
{
	public int offsetX;
	public int offsetY;

	public String text;
	public String altText;

	public byte style = 0;
	public short flags = 0;
}
