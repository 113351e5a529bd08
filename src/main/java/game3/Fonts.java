package game3;

// the fonts the screens draw with, by their use
public final class Fonts {
    /**
     * These are the same objects as in Font, not copies, so any change to a Font shows here.
     */
    public static Font font = Font.text, body = Font.text, bodyFont = Font.text, small = Font.small;
    public static Font bold = Font.highlight, header = Font.highlight, headerFont = Font.title, titleFont = Font.title;
    public static Font large = Font.large, countFont = Font.small, percentFont = Font.text;
}
