/*
 * Text styles, each a device font plus a colour. width and lineHeight turn device pixels into the
 * logical units of Graphics.scale, rounding up. drawText draws at logical coordinates through
 * Graphics, and wrap uses width to break text into lines. The static block builds the shared
 * instances that the rest of the screens use.
 */
package game3;

import java.util.Vector;

// a text style: one of the device's own fonts drawn in one colour, with an optional shadow
public final class Font {
    public static Font normal, small, text, textFont, large, title, highlight, ownText, shadow, shadowFont;
    public static Font common, uncommon, rare, epic, legendary, mythic, unique, special;
    public static Font commonAlt, uncommonAlt, rareAlt, epicAlt, legendaryAlt, mythicAlt, uniqueAlt;
    public javax.microedition.lcdui.Font face;
    public int color;

    static {
        // A chained assignment, so normal, small, text and textFont are one object; changing the
        // colour of one changes them all, as with shadow and shadowFont.
        normal = small = text = textFont = new Font(0, 0xFFFFFF);
        large = new Font(2, 0xFFFFFF);
        title = new Font(2, 0xFFE6A0);
        highlight = new Font(1, 0xFFFF40);
        ownText = new Font(0, 0xA0FFA0);
        shadow = shadowFont = new Font(0, 0);
        // item grades 0..7: white, green, blue, purple, orange, yellow, red, cyan; Alt = the small size
        int[] c = {0xFFFFFF, 0x40FF40, 0x40A0FF, 0xD060FF, 0xFF9C20, 0xFFE040, 0xFF4040, 0x40FFFF};
        // Entries 0 to 7 are bold small in colours 0 to 7; entries 8 to 14 are plain small in
        // colours 0 to 6, e.g. f[10] is plain with c[2].
        Font[] f = new Font[15];
        for (int i = 0; i < 15; i++) {
            f[i] = new Font(i < 8 ? 1 : 0, c[i < 8 ? i : i - 8]);
        }
        common = f[0]; uncommon = f[1]; rare = f[2]; epic = f[3]; legendary = f[4]; mythic = f[5]; unique = f[6]; special = f[7];
        commonAlt = f[8]; uncommonAlt = f[9]; rareAlt = f[10]; epicAlt = f[11]; legendaryAlt = f[12]; mythicAlt = f[13]; uniqueAlt = f[14];
    }

    // style: 0 plain small, 1 bold small, 2 bold medium
    public Font(int style, int color) {
        face = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL,
                style == 0 ? javax.microedition.lcdui.Font.STYLE_PLAIN : javax.microedition.lcdui.Font.STYLE_BOLD,
                style == 2 ? javax.microedition.lcdui.Font.SIZE_MEDIUM : javax.microedition.lcdui.Font.SIZE_SMALL);
        this.color = color;
    }

    public final int width(String s) {
        // Ceiling division: a string 25 device pixels wide at scale 2 takes (25 + 1) / 2 = 13
        // logical pixels, so text never measures narrower than it draws.
        return s == null ? 0 : (face.stringWidth(s) + Graphics.scale - 1) / Graphics.scale;
    }

    public final int lineHeight() {
        return (face.getHeight() + Graphics.scale - 1) / Graphics.scale;
    }

    // align: 0 left, 1 right, 2 centred on x; y is the top of the text
    public final void drawText(Graphics g, String s, int x, int y, int align, boolean shaded) {
        if (s == null) {
            return;
        }
        // In lcdui anchors, 16 is TOP, and 8, 1 and 4 are RIGHT, HCENTER and LEFT.
        int anchor = 16 | (align == 1 ? 8 : align == 2 ? 1 : 4);
        // The previous font is put back at the end, so later drawing on the same lcdui Graphics
        // keeps its own font.
        javax.microedition.lcdui.Font old = g.g.getFont();
        g.g.setFont(face);
        // The shadow is drawn first, one pixel down and right in black, so the coloured text lies
        // over it.
        if (shaded) {
            g.setColor(0);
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
        String[] paragraphs = split(s, "\n");
        for (int p = 0; p < paragraphs.length; p++) {
            String line = "";
            String rest = paragraphs[p];
            while (rest.length() > 0) {
                int sp = rest.indexOf(' ');
                // Each word keeps its trailing space so that appending rebuilds the spacing; the
                // width test trims it so the space never counts against the edge.
                String word = sp < 0 ? rest : rest.substring(0, sp + 1);
                rest = sp < 0 ? "" : rest.substring(sp + 1);
                if (width((line + word).trim()) <= maxWidth) {
                    line += word;
                    continue;
                }
                if (line.length() > 0) {
                    out.addElement(line.trim());
                    line = "";
                }
                // a word wider than the line is cut
                while (width(word.trim()) > maxWidth && word.length() > 1) {
                    int n = word.length() - 1;
                    while (n > 1 && width(word.substring(0, n)) > maxWidth) {
                        n--;
                    }
                    out.addElement(word.substring(0, n));
                    word = word.substring(n);
                }
                // The leftover piece of the word starts the next line.
                line = word;
            }
            // Every paragraph adds at least one line, so an empty or null text yields one empty
            // line.
            out.addElement(line.trim());
        }
        String[] lines = new String[out.size()];
        out.copyInto(lines);
        return lines;
    }

    public static String[] split(String s, String sep) {
        Vector parts = new Vector();
        int from = 0, at;
        // Adjacent separators give empty parts and a trailing separator gives a trailing empty
        // part: "a\n\nb" splits into "a", "" and "b".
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
