/*
 * Holds the client's fixed labels as public static fields, read where commands, buttons and the
 * map's top labels are made or drawn. Each field is reassignable, so a change takes effect only
 * where a label is read after it.
 */
package unnamed;

/** The client's own labels. */
public class Strings {
    public static String closeLabel = "Close", closeTabLabel = "Close tab", exitLabel = "Close all", labelNext = "Next";
    public static String writeLabel = "Write", leftButtonLabel = "Prev", rightButtonLabel = "Next", actionButtonLabel = "Use", progressLabel = "Loading";
    public static String allChannel = "All", chatTitle = "Chat", chatWithLabel = "Chat with ", labelServer = "System", labelNpc = "NPC";
    public static String labelNotice = "Notice", labelMail = "Experience", labelTrade = "Trade", labelParty = "Party invitation", titleParty = "Party", labelClan = "Clan invitation";
    public static String optionsLabel = "Options", labelOption = "Sell", panelTitle = "Clan", costLabel = "Cost", extraSuffix = "(extra)";
    public static String levelLabel = "Power: ", formattedLevelLabel = "Title power: ";
    public static String noConnection = "Cannot reach the server at", connectionLost = "The connection to the server was lost";
    /**
     * Indexed 0 to 4; any other index throws ArrayIndexOutOfBoundsException.
     */
    public static String[] typeLabels = {"Metal", "Wood", "Water", "Fire", "Earth"}; // an item's element (-14)
    public static String items = "Items", eventStarted = "The event has started";
    public static String upgradesLabel = "Upgrades: ", upgradeTitle = "Upgrade";
    /**
     * World hands this same array to InventoryPanel.tabLabels, so changing an entry here changes
     * that panel's tab.
     */
    public static String[] partyTabs = {"My party", "Invite", "Leave"};
    public static String[] columnTitles = {"Name", "Title", "Points", "Online"};
    public static String[] leftTitles = {"Info"};
}
