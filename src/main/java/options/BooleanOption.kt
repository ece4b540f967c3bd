/*
 * Wraps one private enabled flag as an Option.
 */
package options

import option.Option

class BooleanOption(private val enabled: Boolean) : Option
