package unnamed;

/** The clan's page (-55): its notices (titled sections), its members, its role names and its messages; F2 or the X closes it. */
public class ClanPanel extends Panel {
    public static int lineCount;
    public static EntityList sections = new EntityList();
    public static EntityList members = new EntityList();
    /** The role names. */
    public static String[] notices;
    /** The clan's messages, the last ones. */
    public static String[] logs;
    private static ClanPanel instance;

    public static ClanPanel getInstance() {
        if (instance == null) {
            instance = new ClanPanel();
        }
        return instance;
    }

    public void open(Panel parent) {
        super.open(parent);
        EntityList out = new EntityList();
        for (int i = 0; i < sections.size(); i++) {
            ItemEntry section = (ItemEntry) sections.get(i);
            out.add("[" + section.title + "]");
            for (int j = 0; j < section.lines.length; j++) {
                out.add(section.lines[j]);
            }
        }
        for (int i = 0; i < members.size(); i++) {
            Player m = (Player) members.get(i);
            out.add((m.level != 0 ? "* " : "  ") + m.name + " (" + m.clanRank + ") " + m.clanName + " " + m.contribution);
        }
        for (int i = 0; logs != null && i < logs.length; i++) {
            out.add(logs[i]);
        }
        String[] lines = new String[out.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = (String) out.get(i);
        }
        setPage(Game.player != null ? Game.player.rankName : "", lines);
    }

    public void handleInput() {
        updatePage();
    }

    public void draw(Canvas2 g) {
        drawPage(g);
    }
}
