package unnamed;

/** The player's character sheet, rebuilt from the player's values when the server sends them (-7). */
public class ShopLoader extends Panel {
    private static ShopLoader instance;

    public static ShopLoader getInstance() {
        if (instance == null) {
            instance = new ShopLoader();
        }
        return instance;
    }

    public void refresh() {
        Player p = Game.player;
        if (p == null) {
            return;
        }
        setPage(p.name, new String[] {"Level: " + p.level, "Money: " + p.gold, "Coins: " + p.points,
                "Strength: " + Player.strength, "Agility: " + Player.agility, "Vitality: " + Player.vitality,
                "Points left: " + Player.statPoint, "Skill points: " + Player.skillPoint, "Clan: " + p.rankName});
    }

    public void handleInput() {
        updatePage();
    }

    public void draw(Canvas2 g) {
        drawPage(g);
    }
}
