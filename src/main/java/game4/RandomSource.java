/*
 * Wraps java.util.Random, optionally seeded so a sequence can repeat.
 */
package game4;

import java.util.Random;

public final class RandomSource {
    private Random random;

    public RandomSource() {
        random = new Random();
    }

    public RandomSource(long seed) {
        random = new Random(seed);
    }

    public int nextInt(int i) {
        return random.nextInt(i);
    }

    /**
     * Returns min inclusive to max exclusive: (3, 7) gives 3 to 6. max must exceed min.
     */
    public int nextRange(int min, int max) {
        return min + random.nextInt(max - min);
    }
}
