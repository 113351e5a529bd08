// Part of the stand-in for the game's server: placeholder art, a single-colour PNG of a given size.
package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {
    private static final Map<String, byte[]> CACHE = new HashMap<>();

    /**
     * Every image here is one flat colour, standing in for the server's drawn art. Images are
     * cached by size and colour, so a repeat call returns the same byte array.
     */
    static synchronized byte[] solid(int w, int h, int argb) {
        String key = w + "x" + h + ":" + argb;
        byte[] png = CACHE.get(key);
        if (png == null) {
            CACHE.put(key, png = encode(w, h, argb));
        }
        return png;
    }

    private static byte[] encode(int w, int h, int argb) {
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            DeflaterOutputStream pixels = new DeflaterOutputStream(z);
            byte[] row = new byte[1 + w * 4];
            for (int x = 0; x < w; x++) {
                row[1 + x * 4] = (byte) (argb >> 16);
                row[2 + x * 4] = (byte) (argb >> 8);
                row[3 + x * 4] = (byte) argb;
                row[4 + x * 4] = (byte) (argb >>> 24);
            }
            for (int y = 0; y < h; y++) {
                pixels.write(row);
            }
            pixels.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[] {8, 6, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
