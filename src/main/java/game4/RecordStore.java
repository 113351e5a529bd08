package game4;

/** class */
public class RecordStore {
    public static int KEY_FLAG_0;
    public static int KEY_FLAG_1;
    public static int KEY_FLAG_3;
    public static int KEY_LIMIT_A;
    public static int KEY_LIMIT_B;

    public static void close() {
    }

    public static void open() {
    }

    public static int readInt(int a0) {
        return 0;
    }

    public static void reset() {
    }

}
