package game4;

/** class: `static void regClass(int)` */
public class Static {
    public static void regClass(int a0) {
    }

}
