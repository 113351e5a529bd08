/*
 * Callbacks a screen implements for numbered commands and timed drawing.
 */
package game2;

public interface PacketListener
{

    public void onTimerEvent(Graphics g, int x, int y, int i, Object obj);

    public void onCommand(int i, Object obj);
}
