/*
 * Callback interface with a paint hook that takes coordinates and data, and an event handler.
 */
package unnamed;

public interface Listener {

    void paint(Graphics canvas2, int x, int y, int z, Object data);

    void onEvent(int eventId, Object eventData);
}
