package game3;

// text that appears letter by letter: lines[0..index) are shown whole, lines[index] up to offset (its owner advances them)
public final class Typewriter {
    public String[] lines = new String[0];
    public int index, offset, x, y;
    public boolean scrolled;
    private Font font;

    /**
     * The text is wrapped to width. index is the first line still being typed.
     */
    public final void start(String text, int index, int x, int y, int width, Font font) {
        this.font = font;
        this.lines = font.wrap(text, width);
        this.index = index;
        this.offset = 0;
        this.x = x;
        this.y = y;
        this.scrolled = true;
    }

    public final void draw(Graphics g, int dy) {
        // Before start, lines is empty, so the loop never reaches the null font.
        int lh = font == null ? 0 : font.lineHeight();
        for (int i = 0; i <= index && i < lines.length; i++) {
            // offset may run past the line, so it is clamped to the line's length.
            String s = i < index ? lines[i] : lines[i].substring(0, Math.min(offset, lines[i].length()));
            font.drawText(g, s, x, y + dy + i * lh, 0, false);
        }
    }
}
