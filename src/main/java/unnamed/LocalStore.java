package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class LocalStore {
    public static String keyLogin;
    public static String keyPass;
    public static String keyUser;
    public static void delete(String a0) {
        
    }
    public static void reset() {
        
    }
    public static int save(String a0, String a1) {
        return 0;
    }
    public static int saveBytes(String a0, byte[] a1) {
        return 0;
    }
}
