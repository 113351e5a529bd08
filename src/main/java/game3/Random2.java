package game3;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/** Random numbers (RandomSource) and the sprite definitions the server sends. */
public final class Random2 {
    private static RandomSource random = new RandomSource();
    // sprite ids in [firstId, lastId) are built into the client, not sent by the server
    public static int firstId;
    public static int lastId;
    public static int iconOffset;
    public static int imageOffset;
    public static int maxWidth;
    public static int maxHeight;
    public static byte version;
    // raw sprite definition data by id, as last received
    public static Cache registry = new Cache();

    public static int nextInt(int n) {
        // An n of zero or below gives 0 and never reaches RandomSource.
        return n <= 0 ? 0 : random.nextInt(n);
    }

    /**
     * Both ends are included: lo 2 and hi 5 give 2 to 5. An hi below lo gives lo.
     */
    public static int nextIntInRange(int lo, int hi) {
        return lo + nextInt(hi - lo + 1);
    }

    /**
     * Gives a value from -n to n, both ends included.
     */
    public static int nextSigned(int n) {
        return nextIntInRange(-n, n);
    }

    public static void load(byte[] data, short id) {
        registry.put("" + id, data);
        parse(data, id);
    }

    // builds SpriteDef `code` from the registry or the resources; an empty definition when neither has it
    public static void loadDefinition(int code) {
        byte[] data = (byte[]) registry.get(code);
        if (data == null) {
            try {
                // A resource holds an unsigned 16-bit length followed by that many bytes.
                DataInputStream in = new DataInputStream(Random2.class.getResourceAsStream("/d/" + code));
                in.readFully(data = new byte[in.readUnsignedShort()]);
                in.close();
            } catch (Exception e) {
                // A missing or short resource leaves data null, so parse stores an empty
                // definition.
                data = null;
            }
        }
        parse(data, code);
    }

    // data: s8 variant, u8 sheet count {s16 sheet id}, u8 value count {s16 value}
    private static void parse(byte[] data, int code) {
        SpriteDef def = new SpriteDef();
        def.code = (short) code;
        // sprites starts empty, so a failed parse still leaves a usable definition.
        def.sprites = new FrameSheet[0];
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            def.variant = in.readByte();
            FrameSheet[] sheets = new FrameSheet[in.readUnsignedByte()];
            for (int i = 0; i < sheets.length; i++) {
                sheets[i] = new FrameSheet(in.readShort());
            }
            def.sprites = sheets;
            int n = in.readUnsignedByte();
            // Values beyond def.values are not read. Values read before an error are kept.
            for (int i = 0; i < n && i < def.values.length; i++) {
                def.values[i] = in.readShort();
            }
        } catch (Exception e) {
        }
        // The definition is cached even when it is empty or only partly read.
        SpriteDef.cache.put("" + code, def);
    }
}
