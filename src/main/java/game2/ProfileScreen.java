/*
 * Shows a chosen player's level, clan, title, rank and PK count as a scrolling text page over its
 * parent screen.
 */
package game2;

// the profile of another player (target)
public final class ProfileScreen extends Screen {
    /**
     * Must be set before show or setParent, because the page is built from it there; if it is
     * null, the previous page lines stay.
     */
    public static Hero target;
    private static ProfileScreen instance;

    public static ProfileScreen getInstance() {
        if (instance == null) {
            instance = new ProfileScreen();
        }
        return instance;
    }

    public final void setParent(Screen parent) {
        super.setParent(parent);
        Hero t = target;
        if (t != null) {
            setPage(t.name, new String[]{"Level: " + t.level, "Clan: " + t.clanName, "Title: " + t.clanTitle,
                    "Rank: " + t.rankLevel, "PK: " + t.rank});
        }
    }

    public final void update() {
        updatePage();
    }

    public final void draw(Graphics g) {
        drawPage(g);
    }
}
