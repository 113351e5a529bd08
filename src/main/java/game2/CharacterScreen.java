/*
 * Singleton character sheet that fills a page with the player's level, money, stats and clan,
 * rebuilt each time it is given a parent screen. update and draw pass straight to Screen's page
 * helpers.
 */
package game2;

// the player's character sheet
public final class CharacterScreen extends Screen {
    private static CharacterScreen instance;

    public static CharacterScreen getInstance() {
        if (instance == null) {
            instance = new CharacterScreen();
        }
        return instance;
    }

    public final void setParent(Screen parent) {
        super.setParent(parent);
        refresh();
    }

    // rebuilds the sheet from the player's current values
    public final void refresh() {
        Hero p = Assets.player;
        // Without a player the page keeps whatever it showed before.
        if (p == null) {
            return;
        }
        setPage(p.name, new String[]{"Level: " + p.level, "Money: " + p.gold, "Coins: " + p.gems,
                "Strength: " + Hero.strength, "Agility: " + Hero.agility, "Intellect: " + Hero.intellect,
                "Vitality: " + Hero.vitality, "Luck: " + Hero.luck, "Points left: " + Hero.pointsLeft,
                "Skill points: " + p.skillPoints, "Clan: " + p.clanName});
    }

    public final void update() {
        updatePage();
    }

    public final void draw(Graphics g) {
        drawPage(g);
    }
}
