package game2;

public final class ItemType
{

    public short category;
    public short color;
    public String label;

    public ItemType(int ostate, String n, byte st)
    {
        category = 0;
        color = 0;
        label = "";
        label = n;
        category = st;
    }
}
