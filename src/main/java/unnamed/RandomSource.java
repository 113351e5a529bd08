/*
 * Wraps java.util.Random, seeded or unseeded, for bounded random ints.
 */
package unnamed;

import java.util.Random;

public final class RandomSource {
    private Random random;

    public RandomSource() {
        random = new Random();
    }

    public RandomSource(long seed) {
        random = new Random(seed);
    }

    public final int nextBelow(int bound) {
        return random.nextInt(bound);
    }

    public final int nextBetween(int min, int max) {
        // The result runs from min inclusive to max exclusive; max must exceed min, since
        // Random.nextInt rejects a bound of zero or less.
        return min + random.nextInt(max - min);
    }
}
