package unnamed;

/** Text that appears letter by letter: lines before lineIndex are shown whole, the line at lineIndex up to charIndex (its owner advances them). */
public class Typewriter {
    public String[] lines = new String[0];
    public int lineIndex;
    public int charIndex;
    public boolean active;
    private int x, y;
    private FontSet font;

    public void setText(String text, int lineIndex, int x, int y, int width, FontSet font) {
        this.font = font;
        // lineIndex is kept as given, so every line before it shows whole straight away.
        this.lines = font.wrap(text, width);
        this.lineIndex = lineIndex;
        this.charIndex = 0;
        this.x = x;
        this.y = y;
        this.active = true;
    }

    public void draw(Graphics g, int dy) {
        int lh = font == null ? 0 : font.lineHeight();
        // A lineIndex past the last line shows all lines whole.
        for (int i = 0; i <= lineIndex && i < lines.length; i++) {
            // charIndex is capped at the line's length, so the owner may advance it past the end.
            String s = i < lineIndex ? lines[i] : lines[i].substring(0, Math.min(charIndex, lines[i].length()));
            font.drawString(g, s, x, y + dy + i * lh, 0, false);
        }
    }
}
