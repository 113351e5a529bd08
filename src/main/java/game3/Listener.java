/*
 * Callbacks for drawing an indexed entry and receiving numbered events.
 */
package game3;

public interface Listener
{

    public void drawEntry(Graphics g, int x, int y, int i, Object obj);

    public void onEvent(int i, Object obj);
}
