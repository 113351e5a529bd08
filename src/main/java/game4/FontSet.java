package game4;

import java.util.Vector;
import javax.microedition.lcdui.Font;

// a text style: one of the device's own fonts drawn in one colour, with an optional shadow
/** The game's fonts, through MIDP's fonts. */
public final class FontSet {
    public static FontSet normal, small, body, header, main, plain, textFont, title, titleFont, highlight, ownFont, shadow;
    public static FontSet rank1, rank2, rank3, rank4, rank5, rank6, rank7;
    public static FontSet altRank0, altRank1, altRank2, altRank3, altRank4, altRank5, altRank6;
    public Font face;
    public int color;

    static {
        // These names all share one instance, so changing one's colour changes all of them.
        normal = small = body = main = textFont = new FontSet(0, 0xFFFFFF);
        header = title = titleFont = new FontSet(2, 0xFFE6A0);
        highlight = new FontSet(1, 0xFFFF40);
        ownFont = new FontSet(0, 0xA0FFA0);
        shadow = new FontSet(0, 0);
        // item grades 1..7: green, blue, purple, orange, yellow, red, cyan; alt = the small size, grade 0 white
        int[] c = {0xFFFFFF, 0x40FF40, 0x40A0FF, 0xD060FF, 0xFF9C20, 0xFFE040, 0xFF4040, 0x40FFFF};
        FontSet[] f = new FontSet[15];
        for (int i = 0; i < 15; i++) {
            // f[0..7] are bold small in c[0..7]; f[8..14] are plain small in c[0..6]. For example,
            // f[9] is plain 0x40FF40.
            f[i] = new FontSet(i < 8 ? 1 : 0, c[i < 8 ? i : i - 8]);
        }
        plain = f[0]; // grade 0 and the gates' names: bold white
        rank1 = f[1]; rank2 = f[2]; rank3 = f[3]; rank4 = f[4]; rank5 = f[5]; rank6 = f[6]; rank7 = f[7];
        altRank0 = f[8]; altRank1 = f[9]; altRank2 = f[10]; altRank3 = f[11]; altRank4 = f[12]; altRank5 = f[13]; altRank6 = f[14];
    }

    // style: 0 plain small, 1 bold small, 2 bold medium
    public FontSet(int style, int color) {
        face = Font.getFont(Font.FACE_PROPORTIONAL,
                style == 0 ? Font.STYLE_PLAIN : Font.STYLE_BOLD,
                style == 2 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);
        this.color = color;
    }

    public final int stringWidth(String s) {
        // This divides by Graphics.scale and rounds up: 13 pixels at scale 2 gives 7.
        return s == null ? 0 : (face.stringWidth(s) + Graphics.scale - 1) / Graphics.scale;
    }

    public final int getHeight() {
        return (face.getHeight() + Graphics.scale - 1) / Graphics.scale;
    }

    // align: 0 left, 1 right, 2 centred on x; y is the top of the text
    public final void drawString(Graphics g, String s, int x, int y, int align, boolean shaded) {
        if (s == null) {
            return;
        }
        // In MIDP anchors, 16 is TOP, combined with 8 RIGHT, 1 HCENTER or 4 LEFT.
        int anchor = 16 | (align == 1 ? 8 : align == 2 ? 1 : 4);
        // The previous font is put back afterwards, so later drawing is not affected.
        Font old = g.g.getFont();
        g.g.setFont(face);
        if (shaded) {
            g.setColor(0);
            // The shadow is drawn first, one pixel down and right, so the text covers it.
            g.drawString(s, x + 1, y + 1, anchor);
        }
        g.setColor(color);
        g.drawString(s, x, y, anchor);
        g.g.setFont(old);
    }

    // breaks text into lines no wider than maxWidth, at spaces where it can, at '\n' always
    public final String[] wrap(String s, int maxWidth) {
        Vector out = new Vector();
        if (s == null) {
            s = "";
        }
        String[] paragraphs = splitText(s, "\n");
        for (int p = 0; p < paragraphs.length; p++) {
            String line = "";
            String rest = paragraphs[p];
            while (rest.length() > 0) {
                int sp = rest.indexOf(' ');
                // The word keeps its trailing space; widths are measured on trimmed text.
                String word = sp < 0 ? rest : rest.substring(0, sp + 1);
                rest = sp < 0 ? "" : rest.substring(sp + 1);
                if (stringWidth((line + word).trim()) <= maxWidth) {
                    line += word;
                    continue;
                }
                if (line.length() > 0) {
                    out.addElement(line.trim());
                    line = "";
                }
                // a word wider than the line is cut
                while (stringWidth(word.trim()) > maxWidth && word.length() > 1) {
                    int n = word.length() - 1;
                    while (n > 1 && stringWidth(word.substring(0, n)) > maxWidth) {
                        n--;
                    }
                    out.addElement(word.substring(0, n));
                    word = word.substring(n);
                }
                line = word;
            }
            // An empty paragraph still adds an empty line, so null or "" gives one line.
            out.addElement(line.trim());
        }
        String[] lines = new String[out.size()];
        out.copyInto(lines);
        return lines;
    }

    /**
     * An empty sep never moves from forward, so sep must not be empty. A trailing separator adds a
     * last empty part: "a\n" gives "a" and "".
     */
    public static String[] splitText(String s, String sep) {
        Vector parts = new Vector();
        int from = 0, at;
        while ((at = s.indexOf(sep, from)) >= 0) {
            parts.addElement(s.substring(from, at));
            from = at + sep.length();
        }
        parts.addElement(s.substring(from));
        String[] out = new String[parts.size()];
        parts.copyInto(out);
        return out;
    }
}
