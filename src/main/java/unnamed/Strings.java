package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Strings {
    public static String actionButtonLabel;
    public static String chatTitle;
    public static String chatWithLabel;
    public static String closeLabel;
    public static String closeTabLabel;
    public static String[] columnTitles;
    public static String costLabel;
    public static String exitLabel;
    public static String extraSuffix;
    public static String formattedLevelLabel;
    public static String labelClan;
    public static String labelClose;
    public static String labelMail;
    public static String labelNext;
    public static String labelNotice;
    public static String labelNpc;
    public static String labelOption;
    public static String labelParty;
    public static String labelServer;
    public static String labelTrade;
    public static String labelWorld;
    public static String leftButtonLabel;
    public static String[] leftTitles;
    public static String levelLabel;
    public static String optionsLabel;
    public static String panelTitle;
    public static String progressLabel;
    public static String rightButtonLabel;
    public static String titleParty;
    public static String[] typeLabels;
    public static String writeLabel;
}
