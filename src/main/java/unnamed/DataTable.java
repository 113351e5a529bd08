package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class DataTable {
    public DataTable() {
    }
}
