/*
 * Instantiates a class through its only constructor whose parameters are all optional, relying on
 * their default values.
 */
package reflect2

import kotlin.reflect.KClass

public fun <T : Any> KClass<T>.createInstance(): T {
    val noArgsConstructor = constructors.singleOrNull { it.parameters.all { it.isOptional } }
        ?: throw IllegalArgumentException("Class should have a single no-arg constructor: $this")

    return noArgsConstructor.callBy(mapOf())
}
