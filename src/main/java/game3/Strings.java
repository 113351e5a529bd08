/*
 * Holds the client's interface text as mutable static fields, so screens read a label by field
 * name and any field can be replaced at run time. The arrays give labels by position, so callers
 * index them in the order shown.
 */
package game3;

// the client's own labels
public final class Strings {
    /**
     * next and rightLabel hold the same text but are separate fields, so replacing one leaves the
     * other unchanged.
     */
    public static String close = "Close", closeAll = "Close all", closeTab = "Close tab", next = "Next", options = "Options";
    public static String write = "Write", leftLabel = "Prev", rightLabel = "Next", centerLabel = "Use", label = "Loading";
    public static String chatTitle = "Chat", chatWithPrefix = "Chat with ", system = "System", systemTab = "System", npcTab = "NPC";
    public static String noticeTitle = "Notice", expTitle = "Experience", tradeTitle = "Trade", upgradeTitle = "Upgrade", upgradesLabel = "Upgrades: ", party = "Party", sellTab = "Sell";
    public static String partyInvite = "Party invitation", clanInvite = "Clan invitation", heroTitle = "Clan";
    public static String eventStarted = "The event has started", costLabel = "Cost", extraSuffix = "(extra)", powerLabel = "Power: ", titledPowerLabel = "Title power: ";
    public static String menu = "Menu", items = "Items", allChannel = "All";
    public static String noConnection = "Cannot reach the server at", connectionLost = "The connection to the server was lost";
    /**
     * Read by position, so reordering these changes which label each index shows.
     */
    public static String[] elementNames = {"Metal", "Wood", "Water", "Fire", "Earth"};
    /**
     * Four labels, one for each column position.
     */
    public static String[] statLabels = {"Name", "Title", "Points", "Online"};
    public static String[] columnHeaders = {"Info"};
    // the party panel's tabs, request 14 with their index: the party, players to invite, leave
    public static String[] partyTabs = {"My party", "Invite", "Leave"};
}
