package game4;

/** class */
public class NPC extends Actor {
    public String menuText;
    public String shopText;

    public NPC(short a0, short a1, short a2, String a3, short a4, byte[] a5, short a6) {
    }

}
