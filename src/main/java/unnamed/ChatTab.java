package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ChatTab {
    public ChatTab() {
    }
    public ChatTab(String a0, byte a1) {
    }
    public int contentHeight;
    public boolean hasNew;
    public TextInput input;
    public EntityList lines = new EntityList();
    public String name;
    public byte type;
    public int unreadCount;
    public void addMessage(String a0, String a1) {
        
    }
    public static ChatLine[] toLines(String[] a0, byte a1) {
        return null;
    }
    public void updateHeight() {
        
    }
}
