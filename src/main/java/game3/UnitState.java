/*
 * Holds a unit's state code, a timer and a label, with predicates that each test state against one
 * fixed code: 0, 1, 2, 3, 5 or 7.
 */
package game3;

public final class UnitState
{

    public short state;
    public short timer;
    public String label;

    /**
     * label comes from n and state from st, overwriting the defaults set just before; timer stays
     * 0.
     */
    public UnitState(int ostate, String n, byte st)
    {
        state = 0;
        timer = 0;
        label = "";
        label = n;
        state = st;
    }

    public final boolean isState0()
    {
        if(state == 0)
            return true;
        else
            return false;
    }

    public final boolean isState1()
    {
        if(state == 1)
            return true;
        else
            return false;
    }

    public final boolean isState2()
    {
        if(state == 2)
            return true;
        else
            return false;
    }

    public final boolean isState3()
    {
        if(state == 3)
            return true;
        else
            return false;
    }

    public final boolean isState5()
    {
        if(state == 5)
            return true;
        else
            return false;
    }

    public final boolean isState7()
    {
        if(state == 7)
            return true;
        else
            return false;
    }
}
