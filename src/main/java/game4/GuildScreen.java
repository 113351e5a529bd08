package game4;

/** class; extends Panel (`GuildScreen.getInstance().show(AppMain.gameScreen)` like ItemMenu, which extends Panel); singleton */
public class GuildScreen extends Panel {
    public static int lineCount;
    public static ObjectList members = new ObjectList();
    public static String[] ranks;
    public static ObjectList sections = new ObjectList();
    public static String[] titles;

    public static GuildScreen getInstance() {
        return null;
    }

}
