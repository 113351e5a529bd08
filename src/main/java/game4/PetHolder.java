package game4;

import game4.code.main.AppMain;

/** The profile of another player (target), when the server sends that player's gear (-33): its name over its level, clan, title and rank; F2 or a tap on the X in its corner closes it. After game3's PetHolder. */
public class PetHolder extends Panel {
    public static Entity target;
    private static PetHolder instance;
    private String[] lines = new String[0];

    public static PetHolder getInstance() {
        if (instance == null) {
            instance = new PetHolder();
        }
        return instance;
    }

    public void onShow(Panel parent) {
        if (target != null) {
            lines = new String[] {"Level: " + target.level, "Clan: " + target.guildName, "Title: " + target.guildTitle, "Rank: " + target.guildLevel, "PK: " + target.gender};
        }
    }

    public void update() {
        boolean closeBox = AppMain.pointerReleased[0] && AppMain.pointerX[0] > AppMain.screenWidth - 30 && AppMain.pointerY[0] < 30;
        if (AppMain.isKeyPressed(13) || closeBox) {
            AppMain.releaseKey(13);
            AppMain.pointerReleased[0] = false;
            close();
        }
    }

    public void draw(Graphics g) {
        if (parent != null) {
            parent.draw(g);
        }
        AppMain.resetClip(g);
        Panel.drawFrame(g, 5, 5, AppMain.screenWidth - 10, AppMain.screenHeight - 10);
        FontSet.title.drawString(g, target != null ? target.name : "", AppMain.centerX, 10, 2, true);
        FontSet.normal.drawString(g, "X", AppMain.screenWidth - 16, 10, 2, true);
        for (int i = 0; i < lines.length; i++) {
            FontSet.normal.drawString(g, lines[i], 12, 30 + i * AppMain.lineHeight, 0, true);
        }
    }
}
