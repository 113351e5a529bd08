package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Cache {
    public java.util.Hashtable table;
    public Object get(String a0) {
        return null;
    }
    public void put(String a0, Object a1) {
        
    }
    public Cache() {
    }
    public void remove(String a0) {
        
    }
    public Object get(int a0) {
        return null;
    }
}
