package unnamed;

/** The player's character sheet, rebuilt from the player's values when the server sends them (-7). */
public class CharacterSheet extends Panel {
    private static CharacterSheet instance;

    public static CharacterSheet getInstance() {
        // Made on first use; one sheet is shared from then on.
        if (instance == null) {
            instance = new CharacterSheet();
        }
        return instance;
    }

    public void refresh() {
        Player p = Game.player;
        // With no player yet, the page is left as it was.
        if (p == null) {
            return;
        }
        // -17's seven numbers in their order
        setPage(p.name, new String[] {"Level: " + p.grade, "Money: " + p.gold, "Coins: " + p.points,
                "Strength: " + Player.statPoint, "Agility: " + Player.skillPoint, "Intellect: " + Player.strength,
                "Vitality: " + Player.agility, "Luck: " + Player.vitality, "Points left: " + Player.energy,
                "Skill points: " + p.pkPoint, "Clan: " + p.rankName});
    }

    public void handleInput() {
        // Input and drawing are the page's own.
        updatePage();
    }

    public void draw(Graphics g) {
        drawPage(g);
    }
}
