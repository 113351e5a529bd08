/*
 * Wraps java.util.Random, seeded or not. nextBetween(3, 7) returns 3 to 6 and needs maxExclusive
 * above minInclusive, or Random throws.
 */
package game2;

import java.util.Random;

public final class RandomSource {
	
	public RandomSource() {
		random = new Random();
	}
	
	public RandomSource(long seed) {
		random = new Random(seed);
	}

	public final int nextBelow(int bound) {
        return random.nextInt(bound);
    }
	public final int nextBetween(int minInclusive, int maxExclusive) {
        return minInclusive + random.nextInt(maxExclusive - minInclusive);
    }

	private Random random;

}
