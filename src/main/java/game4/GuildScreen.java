package game4;

/** The clan's page (-55): its notices (ShopEntry: title and lines), members, rank names and messages, scrolled with 2/8 or a drag; F2 or a tap on the X in its page's corner closes it. After game3's ClanScreen. */
public class GuildScreen extends Panel {
    private static GuildScreen instance;
    public static int lineCount;
    public static ObjectList members = new ObjectList();
    public static String[] ranks;
    public static ObjectList sections = new ObjectList();
    public static String[] titles;

    public static GuildScreen getInstance() {
        if (instance == null) {
            instance = new GuildScreen();
        }
        return instance;
    }

    public void onShow(Panel parent) {
        ObjectList out = new ObjectList();
        for (int i = 0; i < sections.size(); i++) {
            ShopEntry n = (ShopEntry) sections.get(i);
            out.add("[" + n.title + "]");
            for (int j = 0; j < n.lines.length; j++) {
                out.add(n.lines[j]);
            }
        }
        for (int i = 0; i < members.size(); i++) {
            Entity m = (Entity) members.get(i);
            out.add((m.status != 0 ? "* " : "  ") + m.name + " (" + m.guildLevel + ") " + m.guildTitle + " " + m.contribution);
        }
        for (int i = 0; titles != null && i < titles.length; i++) {
            out.add(titles[i]);
        }
        String[] lines = new String[out.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = (String) out.get(i);
        }
        setPage(Globals.player.guildName, lines);
    }

    public void update() {
        updatePage();
    }

    public void draw(Graphics g) {
        drawPage(g);
    }

    public void drawEntry(Graphics g, int x, int y, int width, Object data) {
    }
}
