/*
 * Integer maths and text helpers. A table of sines scaled by 1024 backs sin, cos and angle, and
 * the arctangent search walks the same table. The remaining methods format numbers, split and fill
 * strings, and pick a facing toward a target.
 */
package game2;

import java.util.Vector;

public final class MathUtil {
    // sin of each whole degree, scaled by 1024 (callers shift by 10 or divide by 1024)
    private static final int[] SIN = new int[360];

    static {
        for (int i = 0; i < 360; i++) {
            // Adding 0.5 before floor rounds to the nearest integer, so sin 30 is stored as 512.
            SIN[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 1024 + 0.5);
        }
    }

    public static int sin(int degrees) {
        // The double modulo maps negative angles into 0..359, so -90 becomes 270.
        return SIN[(degrees % 360 + 360) % 360];
    }

    public static int cos(int degrees) {
        return sin(degrees + 90);
    }

    // screen angle in degrees (0 = right, 90 = down) of the vector (dx, dy)
    public static int angle(int dx, int dy) {
        int ax = abs(dx);
        int ay = abs(dy);
        if (ax == 0 && ay == 0) {
            return 0;
        }
        // Folds the vector into the first octant so the ratio stays within 0..1024. Steeper
        // vectors take the complement, so dx 1, dy 2 gives 90 minus atan(512).
        int a = ax >= ay ? atan(ay * 1024 / ax) : 90 - atan(ax * 1024 / ay);
        if (dx < 0) {
            a = 180 - a;
        }
        if (dy < 0) {
            a = 360 - a;
        }
        // A nearly horizontal vector with a small negative dy reaches 360 here, and the modulo
        // turns that back into 0.
        return a % 360;
    }

    // degrees (0..45) whose tangent * 1024 is closest to ratio (0..1024)
    private static int atan(int ratio) {
        int d = 0;
        // The tangent of d+1 is computed as sin(d+1)/sin(89-d), reading the cosine from the sine
        // table. The loop stops at the last whole degree whose tangent does not exceed ratio.
        while (d < 45 && SIN[d + 1] * 1024 / SIN[89 - d] <= ratio) {
            d++;
        }
        // Steps up one degree when the next tangent lies closer to ratio than the current one.
        if (d < 45 && SIN[d + 1] * 1024 / SIN[89 - d] - ratio < ratio - SIN[d] * 1024 / SIN[90 - d]) {
            d++;
        }
        return d;
    }

    public static int abs(int n) {
        return n < 0 ? -n : n;
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    // direction from owner towards target: 0 down, 1 up, 2 left, 3 right
    public static byte directionTo(Hero owner, Actor2 target) {
        if (target == null) {
            return (byte) owner.facing;
        }
        int dx = target.posX - owner.posX;
        int dy = target.posY - owner.posY;
        if (abs(dx) > abs(dy)) {
            return (byte) (dx > 0 ? 3 : 2);
        }
        return (byte) (dy > 0 ? 0 : 1);
    }

    public static String toText(long n) {
        if (n >= 10000000L) {
            // Values of ten million and up are shown in millions, and ten thousand and up in
            // thousands, both truncated: 12,345 gives "12k".
            return n / 1000000L + "m";
        }
        return n >= 10000L ? n / 1000L + "k" : String.valueOf(n);
    }

    // values in tenths: 125 -> "12.5"
    public static String formatBonus(int tenths) {
        String sign = tenths < 0 ? "-" : "";
        tenths = abs(tenths);
        // Whole values drop the decimal part: -30 gives "-3" and -5 gives "-0.5".
        return tenths % 10 == 0 ? sign + tenths / 10 : sign + tenths / 10 + "." + tenths % 10;
    }

    public static String formatRange(int tenths) {
        return formatBonus(tenths) + "%";
    }

    // replaces the first occurrence only: callers fill successive "#" marks one call each
    public static String join(String text, String key, Object value) {
        int i = text.indexOf(key);
        return i < 0 ? text : text.substring(0, i) + value + text.substring(i + key.length());
    }

    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        // Empty text gives an empty array, and a separator at the very end yields a final empty
        // part.
        if (text.length() > 0) {
            int start = 0;
            int i;
            while ((i = text.indexOf(separator, start)) >= 0) {
                parts.addElement(text.substring(start, i).trim());
                start = i + separator.length();
            }
            parts.addElement(text.substring(start).trim());
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
