/*
 * Wraps a log tag string; tags with equal strings are equal.
 */
package logging

data class Tag(val tag: String)
