/*
 * Holds the client's interface text as public static fields that screens read directly, such as
 * the map's menu, party tabs, dialog buttons and server notices. The fields are not final, so
 * assigning one changes the text wherever it is used afterwards.
 */
package game4;

/** The client's own labels, in the same short plain English. */
public final class Strings {
    public static String okLabel = "OK", backLabel = "Back", closeLabel = "Close", nextLabel = "Next", menuLabel = "Menu";
    public static String actionLabel = "Use", writeLabel = "Write", removeLabel = "Remove", tradeLabel = "Trade", itemsLabel = "Items", upgradeLabel = "Upgrade", upgradesLabel = "Upgrades: ";
    /**
     * chatTitle labels the first entry of the map's menu, and World opens the chat on that entry's
     * index 0.
     */
    public static String allLabel = "All", chatLabel = "System", chatTitle = "Chat", chatStartPrefix = "Chat with ", serverLabel = "System", npcLabel = "NPC";
    public static String noticeLabel = "Notice", giftLabel = "Experience", costLabel = "Power: ", eliteCostLabel = "Title power: ";
    public static String partyLabel = "Party", partyTitle = "Clan", partyInviteLabel = "Party invitation", guildInviteLabel = "Clan invitation";
    public static String cancelLabel = "Cancel", leaveLabel = "Leave", expelLabel = "Remove", disbandLabel = "Disband", partyChatLabel = "Party chat";
    public static String ratingLabel = "Cost", secondValueLabel = "(extra)", sellTab = "Sell";
    /**
     * World sets PartyMenu.tabNames to this array before showing the party panel, so this order is
     * the order of the tabs.
     */
    public static String[] partyTabs = {"My party", "Invite", "Leave"};
    public static String[] columnHeaders = {"Name", "Title", "Points", "Online"};
    public static String[] sideHeaders = {"Info"};
    public static String loadingLabel = "Loading";
    /**
     * World.startEvent shows this as server message type 1, which rises over the map instead of
     * opening a box.
     */
    public static String eventStarted = "The event has started";
    public static String noConnection = "Cannot reach the server at", connectionLost = "The connection to the server was lost";
    public static String[] statusNames = {"Metal", "Wood", "Water", "Fire", "Earth"}; // an item's element (-14)
}
