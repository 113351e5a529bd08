package game4;

/** static utility: `nextInt(int)` SAME AS Random2.nextInt */
public class RandomUtil {
    public static int nextInt(int a0) {
        return 0;
    }

}
