package game2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class Drawer {
    // sprite ids in [firstId, lastId) are built into the client, not sent by the server
    public static int effectStart;
    public static int effectEnd;
    public static int iconOffset;
    public static int iconBase;
    public static int maxEffectWidth;
    public static int maxEffectHeight;
    public static byte tileSet;
    // raw sprite definition data by id, as last received
    public static Cache tileCache = new Cache();

    public static void loadTile(byte[] data, short id) {
        // The raw bytes are kept next to the parsed definition.
        tileCache.put("" + id, data);
        parse(data, id);
    }

    // builds the sprite definition (CacheEntry) `code` from the registry or the resources; an empty definition when neither has it
    public static void load(int code) {
        byte[] data = (byte[]) tileCache.get(code);
        if (data == null) {
            try {
                DataInputStream in = new DataInputStream(Drawer.class.getResourceAsStream("/d/" + code));
                // Resource layout is a u16 length followed by that many bytes. A missing resource
                // fails here and leaves data null.
                in.readFully(data = new byte[in.readUnsignedShort()]);
                in.close();
            } catch (Exception e) {
                data = null;
            }
        }
        // Null or short data still yields a stored definition, because parse catches the failure.
        parse(data, code);
    }

    // data: s8 variant, u8 sheet count {s16 sheet id}, u8 value count {s16 value}
    private static void parse(byte[] data, int code) {
        CacheEntry def = new CacheEntry();
        def.typeId = (short) code;
        // Parts start empty so that a stream cut short still leaves a usable definition.
        def.parts = new FrameSprite[0];
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            def.variant = in.readByte();
            FrameSprite[] sheets = new FrameSprite[in.readUnsignedByte()];
            for (int i = 0; i < sheets.length; i++) {
                sheets[i] = new FrameSprite(in.readShort());
            }
            // Sheets are assigned only once every id has been read. A list cut short keeps parts
            // empty.
            def.parts = sheets;
            int n = in.readUnsignedByte();
            // Values past statTable's length are left unread.
            for (int i = 0; i < n && i < def.statTable.length; i++) {
                def.statTable[i] = in.readShort();
            }
        } catch (Exception e) {
        }
        // Always stored under this code, even after a failed read.
        CacheEntry.cache.put("" + code, def);
    }
}
