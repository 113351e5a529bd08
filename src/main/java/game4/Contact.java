package game4;

/** class; ctor `Contact(String, byte)` (chat conversation) */
public class Contact {
    public int contentHeight;
    public boolean hasUnread;
    public String name;
    public byte type;
    public int unreadCount;

    public Contact(String a0, byte a1) {
    }

    public InputField input;

    public ObjectList messages = new ObjectList();

    public void addMessage(String a0, String a1) {
    }

    public void relayout() {
    }

    public static Message[] toMessages(String[] a0, byte a1) {
        return null;
    }

}
