package app.common

/**
 * Keeps one value, given at construction, for its subclasses.
 */
abstract class Holder<T>(val value: T)
