/*
 * Wraps java.util.Random, either seeded or default, and draws bounded ints from it.
 */
package game3;

import java.util.Random;

public final class RandomSource
{
    private Random random;

    public RandomSource()
    {
        this.random = new Random();
    }

    public RandomSource(final long seed)
    {
        this.random = new Random(seed);
    }

    public final int nextInt(final int bound)
    {
        return this.random.nextInt(bound);
    }

    public final int nextIntInRange(final int min, final int max)
    {
        // Returns min inclusive up to max exclusive, e.g. (3, 7) gives 3 to 6; Random.nextInt
        // throws unless max exceeds min.
        return min + this.random.nextInt(max - min);
    }
}
