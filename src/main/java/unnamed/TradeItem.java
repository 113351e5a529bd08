package unnamed;

/** An item of a trader's tab (-20 type 3): its name, notes, icon and price in a currency. */
public class TradeItem {
    public String name;
    public String description;
    public int iconId;
    public int iconType;
    public int currency;
    public int price;
}
