/*
 * Holds the client's interface text as public static fields that other code reads: button and
 * soft-key labels, dialog and tab titles, notices, connection errors, and arrays of element names,
 * stat labels, column headers and party tabs.
 */
package game2;

// the client's own labels
public final class Strings {
    public static String closeLabel = "Close", closeAllLabel = "Close all", closeChatLabel = "Close tab", nextLabel = "Next", closeMenuLabel = "Options";
    public static String writeLabel = "Write", buttonLeft = "Prev", buttonRight = "Next", buttonOk = "Use", label = "Loading";
    /**
     * chatWithPrefix ends in a space so that a name can follow it directly.
     */
    public static String chatTitle = "Chat", chatWithPrefix = "Chat with ", chatSender = "System", chatTab = "System", npcChatTab = "NPC";
    /**
     * upgradesLabel ends in ": " because a value follows it; ratingLabel and rankLabel work the
     * same way.
     */
    public static String warningTitle = "Notice", alertTitle = "Experience", mailTitle = "Trade", partyTitle = "Party", secondaryTitle = "Sell", upgradesLabel = "Upgrades: ", upgradeTitle = "Upgrade";
    public static String partyNotice = "Party invitation", roomNotice = "Clan invitation", heroTitle = "Clan";
    public static String eventStarted = "The event has started", costLabel = "Cost", stackLabel = "(extra)", ratingLabel = "Title power: ", rankLabel = "Power: ";
    public static String menu = "Menu", items = "Items", allChannel = "All";
    public static String noConnection = "Cannot reach the server at", connectionLost = "The connection to the server was lost";
    /**
     * Five names, indexed 0 to 4.
     */
    public static String[] categoryNames = {"Metal", "Wood", "Water", "Fire", "Earth"};
    public static String[] statLabels = {"Name", "Title", "Points", "Online"};
    public static String[] columnHeaders = {"Info"};
    // the party panel's tabs, request 14 with their index: the party, players to invite, leave
    public static String[] partyTabs = {"My party", "Invite", "Leave"};
}
