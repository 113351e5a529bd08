/*
 * A single shared screen that, when shown, fills its page with the target hero's level, clan,
 * title, rank and PK, then scrolls it and draws it over its parent.
 */
package game3;

// the profile of another player (target)
public final class ProfileScreen extends Panel {
    public static Hero target;
    private static ProfileScreen instance;

    public static ProfileScreen getInstance() {
        if (instance == null) {
            instance = new ProfileScreen();
        }
        return instance;
    }

    public final void onShow(Panel parent) {
        Hero t = target;
        // With no target, the page keeps the lines it had before.
        if (t != null) {
            setPage(t.charName, new String[]{"Level: " + t.charLevel, "Clan: " + t.clanName, "Title: " + t.clanTitle,
                    "Rank: " + t.rankLevel, "PK: " + t.pkLevel});
        }
    }

    public final void update() {
        updatePage();
    }

    public final void draw(Graphics g) {
        drawPage(g);
    }
}
