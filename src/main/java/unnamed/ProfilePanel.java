package unnamed;

/** The profile of another player (target), when the server sends that player's gear (-33). */
public class ProfilePanel extends Panel {
    public static Player target;
    private static ProfilePanel instance;

    public static ProfilePanel getInstance() {
        // One shared panel, made on first use.
        if (instance == null) {
            instance = new ProfilePanel();
        }
        return instance;
    }

    public void open(Panel parent) {
        super.open(parent);
        // With no target the page keeps whatever it showed last.
        if (target != null) {
            // as -18 and -55 keep them
            setPage(target.name, new String[] {"Level: " + target.grade, "Clan: " + target.rankName, "Title: " + target.clanName, "Rank: " + target.clanRank, "PK: " + target.avatarType});
        }
    }

    public void handleInput() {
        updatePage();
    }

    public void draw(Graphics g) {
        drawPage(g);
    }
}
