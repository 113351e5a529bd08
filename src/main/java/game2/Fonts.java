package game2;

// the fonts the screens draw with, by their use
public final class Fonts {
    public static FontSet smallFont = FontSet.text, body = FontSet.text, bodyFont = FontSet.text, small = FontSet.small;
    public static FontSet bold = FontSet.highlightFont, header = FontSet.highlightFont, headerFont = FontSet.titleFont, titleFont = FontSet.titleFont;
    public static FontSet large = FontSet.large, countFont = FontSet.small, percentFont = FontSet.text;
}
