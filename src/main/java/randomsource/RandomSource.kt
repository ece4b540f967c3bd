package randomsource

import java.util.Random

/** Supplies the java.util.Random to draw numbers from. */
abstract class RandomSource {
    abstract fun random(): Random
}
