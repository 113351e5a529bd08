package unnamed;

import code.main.App;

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
    private String title;
    private String[] lines = new String[0];
    private int pageX, pageY, pageWidth, pageHeight;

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
        title = Game.player != null && Game.player.clanName != null ? Game.player.clanName : "";
        pageWidth = Math.min(App.screenWidth - 16, 240);
        pageHeight = App.screenHeight - 60;
        pageX = (App.screenWidth - pageWidth) / 2;
        pageY = 36;
        EntityList wrapped = new EntityList();
        for (int i = 0; i < out.size(); i++) {
            String[] w = FontSet.textFont.wrap((String) out.get(i), pageWidth - 20);
            for (int j = 0; j < w.length; j++) {
                wrapped.add(w[j]);
            }
        }
        lines = new String[wrapped.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = (String) wrapped.get(i);
        }
    }

    public void handleInput() {
        if (App.isKeyPressed(13) || App.pointerReleased[0] && App.isPointerIn(pageX + pageWidth - 24, pageY - 24, 24, 24, 0)) {
            App.keyHits[13] = App.pointerReleased[0] = false;
            close();
        }
    }

    public void draw(Canvas2 g) {
        if (parent != null) {
            parent.draw(g);
        }
        App.resetClip(g);
        drawFrame(g, pageX, pageY - 24, pageWidth, pageHeight + 24);
        FontSet.titleFont.drawString(g, title, pageX + pageWidth / 2, pageY - 20, 2, true);
        FontSet.textFont.drawString(g, "X", pageX + pageWidth - 10, pageY - 20, 2, true);
        int lh = FontSet.textFont.lineHeight();
        for (int i = 0; i < lines.length && (i + 1) * lh < pageHeight; i++) {
            FontSet.textFont.drawString(g, lines[i], pageX + 8, pageY + i * lh, 0, true);
        }
    }
}
