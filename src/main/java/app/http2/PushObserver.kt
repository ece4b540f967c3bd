package app.http2

import okio.BufferedSource
import java.io.IOException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header

/** Observes incoming pushed headers and data. */
interface PushObserver {

    /**
     * Called with the request headers of a pushed stream.
     *
     * @param streamId the pushed stream's ID.
     * @param requestHeaders the pushed request headers.
     */
    fun onRequest(streamId: Int, requestHeaders: List<Header>): Boolean

    /**
     * The response headers corresponding to a pushed request.
     *
     * @param streamId the pushed stream's ID.
     * @param responseHeaders the pushed response headers.
     * @param last true when there is no response data.
     */
    fun onHeaders(streamId: Int, responseHeaders: List<Header>, last: Boolean): Boolean

    /**
     * A chunk of response data corresponding to a pushed request.
     *
     * @param streamId the pushed stream's ID.
     * @param source location of the data corresponding to this `streamId`.
     * @param byteCount number of bytes to read or skip from `source`.
     * @param last true when there are no data frames following.
     */
    fun onData(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean): Boolean

    /** Called with the error code when a pushed stream is reset. */
    fun onReset(streamId: Int, errorCode: ErrorCode)

    companion object {
        /** Returns true for every callback and skips all pushed data. */
        @JvmField
        val NO_OP: PushObserver = object : PushObserver {
            override fun onRequest(streamId: Int, requestHeaders: List<Header>): Boolean {
                return true
            }

            override fun onHeaders(
                streamId: Int,
                responseHeaders: List<Header>,
                last: Boolean
            ): Boolean {
                return true
            }

            // skip can throw IOException, and the annotation declares that to Java callers.
            @Throws(IOException::class)
            override fun onData(
                streamId: Int,
                source: BufferedSource,
                byteCount: Int,
                last: Boolean
            ): Boolean {
                // Skips exactly byteCount bytes so none of this chunk's data is left unread in
                // source.
                source.skip(byteCount.toLong())
                return true
            }

            // Nothing to release, since this observer keeps no per-stream state.
            override fun onReset(streamId: Int, errorCode: ErrorCode) {
            }
        }
    }
}
