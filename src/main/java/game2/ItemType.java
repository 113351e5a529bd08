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

    public final boolean isState0()
    {
        if(category == 0)
            return true;
        else
            return false;
    }

    public final boolean isState1()
    {
        if(category == 1)
            return true;
        else
            return false;
    }

    public final boolean isState2()
    {
        if(category == 2)
            return true;
        else
            return false;
    }

    public final boolean isState3()
    {
        if(category == 3)
            return true;
        else
            return false;
    }

    public final boolean isState5()
    {
        if(category == 5)
            return true;
        else
            return false;
    }

    public final boolean isState7()
    {
        if(category == 7)
            return true;
        else
            return false;
    }
}
