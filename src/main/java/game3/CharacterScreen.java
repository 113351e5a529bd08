/*
 * Shows the player's character sheet as a single lazily created panel. Each time it is shown,
 * refresh builds a page of labelled lines from the player's own fields and from Hero's static
 * stats; with no player, the page is left unchanged. Update and draw hand over to the Panel page
 * helpers.
 */
package game3;

// the player's character sheet
public final class CharacterScreen extends Panel {
    private static CharacterScreen instance;

    public static CharacterScreen getInstance() {
        if (instance == null) {
            instance = new CharacterScreen();
        }
        return instance;
    }

    public final void onShow(Panel parent) {
        refresh();
    }

    // rebuilds the sheet from the player's current values
    public final void refresh() {
        Hero p = Assets.player;
        if (p == null) {
            return;
        }
        // Level, money, coins, skill points and clan come from the player instance, while the five
        // stats and the points left come from static Hero fields.
        setPage(p.charName, new String[]{"Level: " + p.charLevel, "Money: " + p.money, "Coins: " + p.coins,
                "Strength: " + Hero.statStr, "Agility: " + Hero.statAgi, "Intellect: " + Hero.statInt,
                "Vitality: " + Hero.statVit, "Luck: " + Hero.statLuck, "Points left: " + Hero.statPoints,
                "Skill points: " + p.skillPoints, "Clan: " + p.clanName});
    }

    public final void update() {
        updatePage();
    }

    public final void draw(Graphics g) {
        drawPage(g);
    }
}
