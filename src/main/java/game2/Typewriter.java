package game2;

// text that appears letter by letter: lines[0..index) are shown whole, lines[index] up to offset (its owner advances them)
public final class Typewriter {
    public String[] lines = new String[0];
    public int groupId, offset, x, y;
    public boolean scrolled;
    private FontSet smallFont;

    public final void start(String text, int groupId, int x, int y, int width, FontSet smallFont) {
        this.smallFont = smallFont;
        this.lines = smallFont.wrap(text, width);
        this.groupId = groupId;
        this.offset = 0;
        this.x = x;
        this.y = y;
        this.scrolled = true;
    }

    public final void draw(Graphics g, int dy) {
        int lh = smallFont == null ? 0 : smallFont.height();
        for (int i = 0; i <= groupId && i < lines.length; i++) {
            String s = i < groupId ? lines[i] : lines[i].substring(0, Math.min(offset, lines[i].length()));
            smallFont.drawString(g, s, x, y + dy + i * lh, 0, false);
        }
    }
}
