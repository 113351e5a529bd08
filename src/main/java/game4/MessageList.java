package game4;

/** class */
public class MessageList {
    public void add(String a0, byte a1, String a2, int a3) {
    }

    public void add(String a0, byte a1, int a2, int a3) {
    }

    public void add(int a0, byte a1, String a2, int a3) {
    }

    public void addGift(String a0, byte a1, String a2, int a3, short a4) {
    }

    public void addTrade(String a0, byte a1, String a2, int a3, Unit a4, String a5, String a6) {
    }

}
