/*
 * Gives RandomSource the calling thread's ThreadLocalRandom each time random is called.
 */
package random

import randomsource.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomSource() {
  override fun random(): Random {
    return ThreadLocalRandom.current()
  }
}
