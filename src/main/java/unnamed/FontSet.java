package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Font;

/** A text style: one of the device's own fonts drawn in one colour, with an optional shadow. */
public class FontSet {
    public static FontSet normal, small, textFont, bodyFont, boldFont, headerFont, titleFont, highlightFont, accentFont;
    public static FontSet shadow, shadowFont;
    /** The colours of an item's tier (plain, tier1..7) and of a character's stage (stage0..6). */
    public static FontSet plain, tier1, tier2, tier3, tier4, tier5, tier6, tier7;
    public static FontSet stage0, stage1, stage2, stage3, stage4, stage5, stage6;
    public Font face;
    public int color;

    static {
        // These names share one object, so changing one's colour changes them all.
        normal = small = textFont = bodyFont = new FontSet(0, 0xFFFFFF);
        headerFont = titleFont = boldFont = new FontSet(2, 0xFFE6A0); // the chat's title row too
        highlightFont = new FontSet(1, 0xFFFF40);
        accentFont = new FontSet(0, 0xA0FFA0);
        shadow = shadowFont = new FontSet(0, 0);
        // One colour a rank: index 0 for plain and stage0, up through index 7 for tier7.
        int[] c = {0xFFFFFF, 0x40FF40, 0x40A0FF, 0xD060FF, 0xFF9C20, 0xFFE040, 0xFF4040, 0x40FFFF};
        FontSet[] f = new FontSet[8];
        FontSet[] g = new FontSet[8];
        for (int i = 0; i < 8; i++) {
            // Tiers are bold and stages plain, in the same colours.
            f[i] = new FontSet(1, c[i]);
            g[i] = new FontSet(0, c[i]);
        }
        plain = f[0]; tier1 = f[1]; tier2 = f[2]; tier3 = f[3]; tier4 = f[4]; tier5 = f[5]; tier6 = f[6]; tier7 = f[7];
        stage0 = g[0]; stage1 = g[1]; stage2 = g[2]; stage3 = g[3]; stage4 = g[4]; stage5 = g[5]; stage6 = g[6];
    }

    /** style: 0 plain small, 1 bold small, 2 bold medium. */
    public FontSet(int style, int color) {
        face = Font.getFont(Font.FACE_PROPORTIONAL,
                style == 0 ? Font.STYLE_PLAIN : Font.STYLE_BOLD,
                style == 2 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);
        this.color = color;
    }

    public int stringWidth(String s) {
        // Dividing by scale rounds up, so a 13-pixel string at scale 2 counts 7 units and never
        // measures narrower than it draws.
        return s == null ? 0 : (face.stringWidth(s) + Graphics.scale - 1) / Graphics.scale;
    }

    public int lineHeight() {
        // Rounded up like stringWidth.
        return (face.getHeight() + Graphics.scale - 1) / Graphics.scale;
    }

    /** Draws a line; align 0 left, 1 right, 2 centred on x; y is the top of the text. Returns its width. */
    public int drawString(Graphics g, String s, int x, int y, int align, boolean shaded) {
        if (s == null) {
            return 0;
        }
        // 16 is the lcdui TOP anchor; 8 RIGHT, 1 HCENTER, 4 LEFT.
        int anchor = 16 | (align == 1 ? 8 : align == 2 ? 1 : 4);
        // The caller's font is put back afterwards so later drawing keeps it.
        Font old = g.g.getFont();
        g.g.setFont(face);
        if (shaded) {
            g.setColor(0);
            // The black shadow goes first, one unit down and right, then the text over it.
            g.drawString(s, x + 1, y + 1, anchor);
        }
        g.setColor(color);
        g.drawString(s, x, y, anchor);
        g.g.setFont(old);
        // The width is in unscaled units.
        return stringWidth(s);
    }

    /** Breaks text into lines no wider than maxWidth, at spaces where it can, at '\n' always. */
    public String[] wrap(String s, int maxWidth) {
        Vector out = new Vector();
        if (s == null) {
            s = "";
        }
        // Empty text gives one empty line rather than none.
        String[] paragraphs = s.length() == 0 ? new String[] {""} : MathUtil.split(s, "\n");
        for (int p = 0; p < paragraphs.length; p++) {
            String line = "";
            String rest = paragraphs[p];
            while (rest.length() > 0) {
                int sp = rest.indexOf(' ');
                // A word keeps its trailing space so joined words keep their spacing; trim drops
                // it when measuring.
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
                // The leftover piece of the word starts the next line.
                line = word;
            }
            // Every paragraph ends with a line, so a blank paragraph yields an empty line.
            out.addElement(line.trim());
        }
        String[] lines = new String[out.size()];
        out.copyInto(lines);
        return lines;
    }
}
