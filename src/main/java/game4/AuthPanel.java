package game4;

/** class */
public class AuthPanel {
    public void setup(String[] a0, String a1, byte[] a2, boolean a3, byte a4, short a5, String a6, String a7) {
    }

    public void show() {
    }

}
