package game4;

/** class */
public class ChatLog {
    public boolean visible;

    public void addMessage(String a0, String a1, String a2, byte a3, boolean a4) {
    }

    public void addMessage(int a0, String a1, String a2, byte a3, boolean a4) {
    }

}
