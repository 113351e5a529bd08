package game4;

/** The profile of another player (target), when the server sends that player's gear (-33): its name over its level, clan, title and rank; F2 or a tap on the X in its page's corner closes it. */
public class ProfilePanel extends Panel {
    public static Entity target;
    private static ProfilePanel instance;

    public static ProfilePanel getInstance() {
        if (instance == null) {
            instance = new ProfilePanel();
        }
        return instance;
    }

    /**
     * With no target the page keeps whatever it showed before.
     */
    public void onShow(Panel parent) {
        if (target != null) {
            // The lines are built once here, so later changes to target show only at the next
            // show.
            setPage(target.name, new String[] {"Level: " + target.level, "Clan: " + target.guildName, "Title: " + target.guildTitle, "Rank: " + target.guildLevel, "PK: " + target.gender});
        }
    }

    public void update() {
        updatePage();
    }

    public void draw(Graphics g) {
        drawPage(g);
    }
}
