/*
 * Abstract base whose protected constructor hands its value to Holder.
 */
package app.common

abstract class ValueHolder<T> protected constructor(
    value: T,
) : Holder<T>(value)
