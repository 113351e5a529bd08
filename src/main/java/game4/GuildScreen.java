package game4;

import game4.code.main.AppMain;

/** The clan's page (-55): its notices (ShopEntry: title and lines), members, rank names and messages, scrolled with 2/8 or a drag; F2 or a tap on Close closes it. After game3's ClanScreen. */
public class GuildScreen extends Panel implements Callback {
    private static GuildScreen instance;
    public static int lineCount;
    public static ObjectList members = new ObjectList();
    public static String[] ranks;
    public static ObjectList sections = new ObjectList();
    public static String[] titles;
    private String[] lines = new String[0];
    private ScrollBar scroll = new ScrollBar();
    private Button closeButton = new Button(Strings.closeLabel, this, 0);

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
        ObjectList wrapped = new ObjectList(); // each line wrapped to the page, as game3's Panel.setPage
        for (int i = 0; i < out.size(); i++) {
            String[] w = FontSet.normal.wrap((String) out.get(i), AppMain.screenWidth - 24);
            for (int j = 0; j < w.length; j++) {
                wrapped.add(w[j]);
            }
        }
        lines = new String[wrapped.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = (String) wrapped.get(i);
        }
        scroll.scrollTo(0);
        closeButton.setPosition(AppMain.centerX - Button.width / 2, AppMain.screenHeight - Button.height - 4);
    }

    public void update() {
        scroll.setup(lines.length, AppMain.lineHeight, 10, 30, AppMain.screenWidth - 20, AppMain.screenHeight - 60, true, 0);
        scroll.update();
        scroll.scroll();
        if (AppMain.isKeyPressed(13) || isPressed(closeButton)) {
            AppMain.releaseKey(13);
            AppMain.pointerReleased[0] = false;
            closeButton.press();
        }
    }

    public void draw(Graphics g) {
        if (parent != null) {
            parent.draw(g);
        }
        AppMain.resetClip(g);
        Panel.drawFrame(g, 5, 5, AppMain.screenWidth - 10, AppMain.screenHeight - 10);
        FontSet.title.drawString(g, Globals.player.guildName, AppMain.centerX, 10, 2, true);
        scroll.begin(g, 10, 30, AppMain.screenWidth - 20, AppMain.screenHeight - 60);
        for (int i = 0; i < lines.length; i++) {
            FontSet.normal.drawString(g, lines[i], 12, 30 + i * AppMain.lineHeight, 0, true);
        }
        AppMain.resetClip(g);
        closeButton.draw(g);
    }

    public void onEvent(int action, Object data) {
        close();
    }

    public void drawEntry(Graphics g, int x, int y, int width, Object data) {
    }
}
