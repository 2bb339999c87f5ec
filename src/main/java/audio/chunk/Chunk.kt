/*
 * One queued buffer of samples with its start time, stretch factor and release hook; a shared
 * empty instance marks end of stream.
 */
package audio.chunk

import java.nio.ShortBuffer

internal data class Chunk(
    val buffer: ShortBuffer,
    val timeUs: Long,
    val timeStretch: Double,
    val release: () -> Unit,
) {
    companion object {
        private val EMPTY = Chunk(ShortBuffer.allocate(0), 0L, 0.0) { }
        val empty: Chunk get() = EMPTY
    }
}
