package game4;

/** class; ctor `ItemType(int, String, byte)` (PacketHandler: `new ItemType(i, readUTF(), readByte())`); stored in ItemTypes.types and read back as `((Ite */
public class ItemType {
    public int category;
    public byte group;

    public ItemType(int a0, String a1, byte a2) {
    }

}
