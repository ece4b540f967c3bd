package app.http2

/**
 * HTTP/2 settings: one value per setting id (0 to 9) and a bitfield telling which ids have
 * been set.
 */
class Settings2 {

    /** Bitfield of which flags that values are set. */
    private var presentFlags = 0
    private val values = IntArray(10)

    /**
     * Writes [other] into this. If any setting is unset by `other`, it is left unchanged.
     */
    fun merge(other: Settings2) {
        for (i in 0 until 10) {
            if (other.isSet(i)) set(i, other.get(i))
        }
    }

    operator fun set(id: Int, value: Int): Settings2 {
        // Ids outside 0 to 9 are silently ignored, so presentFlags only ever holds bits 0 to 9.
        if (id >= 0 && id < values.size) {
            presentFlags = presentFlags or (1 shl id)
            values[id] = value
        }
        return this
    }

    operator fun get(id: Int): Int {
        // No bounds check: an id outside 0 to 9 throws, and an unset id returns 0, so check isSet
        // first.
        return values[id]
    }

    /**
     * @return the value of setting 1, or -1 if it is not set.
     */
    fun getHeaderTableSize(): Int {
        return if (presentFlags and (1 shl 1) != 0) values[1] else -1
    }

    /**
     * @return the value of setting 5, or 16384 if it is not set.
     */
    fun getMaxFrameSize(): Int {
        return if (presentFlags and (1 shl 5) != 0) values[5] else 16384
    }

    /**
     * @return the value of setting 4, or [Integer.MAX_VALUE] if it is not set.
     */
    fun getMaxConcurrentStreams(): Int {
        return if (presentFlags and (1 shl 4) != 0) values[4] else Integer.MAX_VALUE
    }

    /**
     * @return the value of setting 7, or [defaultValue] if it is not set.
     */
    fun getInitialWindowSize(defaultValue: Int): Int {
        return if (presentFlags and (1 shl 7) != 0) values[7] else defaultValue
    }

    /** @return true if there is a value for [id].  */
    fun isSet(id: Int): Boolean {
        return presentFlags and (1 shl id) != 0
    }

    /** @return the number of settings with values.  */
    fun size(): Int {
        // Counts the set bits. With ids 1 and 7 set, presentFlags is 130 and size is 2.
        return Integer.bitCount(presentFlags)
    }

    companion object SettingsCompanion
}
