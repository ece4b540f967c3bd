package app.platform

import re.b2_2
import re.s0_2

/**
 * Sealed, so every subclass must sit in this package and module.
 */
sealed class AbstractDispatcher : b2_2(), s0_2
