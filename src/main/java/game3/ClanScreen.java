package game3;

// the clan's notices (ShopEntry: title and lines), members (Hero), role names and messages
public final class ClanScreen extends Panel {
    public static ObjectList members = new ObjectList(), notices = new ObjectList();
    public static String[] roles, messages;
    public static int lineCount;
    private static ClanScreen instance;

    public static ClanScreen getInstance() {
        if (instance == null) {
            instance = new ClanScreen();
        }
        return instance;
    }

    public final void onShow(Panel parent) {
        ObjectList out = new ObjectList();
        for (int i = 0; i < notices.size(); i++) {
            ShopEntry n = (ShopEntry) notices.get(i);
            out.add("[" + n.title + "]");
            for (int j = 0; j < n.lines.length; j++) {
                out.add(n.lines[j]);
            }
        }
        for (int i = 0; i < members.size(); i++) {
            Hero m = (Hero) members.get(i);
            out.add((m.online != 0 ? "* " : "  ") + m.charName + " (" + m.rankLevel + ") " + m.clanTitle + " " + m.contribution);
        }
        for (int i = 0; messages != null && i < messages.length; i++) {
            out.add(messages[i]);
        }
        String[] lines = new String[out.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = (String) out.get(i);
        }
        setPage(Assets.player != null ? Assets.player.clanName : "", lines);
    }

    public final void update() {
        updatePage();
    }

    public final void draw(Graphics g) {
        drawPage(g);
    }
}
