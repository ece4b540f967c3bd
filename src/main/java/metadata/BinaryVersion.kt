package metadata

import java.io.DataInputStream
import java.io.InputStream

/**
 * Binary version numbers.
 */
class BinaryVersion(vararg numbers: Int) : kotlin.reflect.jvm.internal.impl.metadata.deserialization.BinaryVersion(*numbers) {

    /**
     * True when this version is compatible with [SUPPORTED].
     */
    val isCompatible: Boolean
        get() = isCompatibleTo(SUPPORTED)

    companion object {
        /**
         * Supported version
         */
        @JvmField
        val SUPPORTED = BinaryVersion(1, 0, 7)
        @JvmField
        val EMPTY = BinaryVersion()

        /**
         * Reads the version number from given stream.
         * @param stream the input stream
         * @return version number
         */
        fun read(stream: InputStream): BinaryVersion {
            // Not closed here, so the caller still owns the stream.
            val input = DataInputStream(stream)

            // Format: a 32-bit big-endian count, then that many ints. For example, count 3
            // followed by 1, 0, 7 takes 16 bytes. A count of zero or less gives an empty version.
            // A truncated stream throws EOFException.
            val numbersCount = input.readInt()
            val numbers = (1..numbersCount).map { input.readInt() }

            return BinaryVersion(*numbers.toIntArray())
        }
    }

}
