package unnamed;

public interface Listener {

    void paint(Canvas2 canvas2, int x, int y, int z, Object data);

    void onEvent(int eventId, Object eventData);
}
