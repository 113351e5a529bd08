package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class TradeItem {
    public TradeItem() {
    }
    public int currency;
    public String description;
    public int iconId;
    public int iconType;
    public String name;
    public int price;
}
