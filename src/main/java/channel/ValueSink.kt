/*
 * Target that can be cancelled with an optional cause or offered a value.
 */
package channel

public interface ValueSink<in E> {
    fun tryCancel(cause: Throwable?): Boolean

    fun offerValue(value: E): Any
}
