package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Event {
    public Event() {
    }
    public Event(int a0, StatusSkill a1, Object a2, Object a3) {
    }
}
