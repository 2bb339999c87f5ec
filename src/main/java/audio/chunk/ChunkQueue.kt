/*
 * Holds timed 16-bit sample buffers in FIFO order and hands the front one to a caller's action.
 * Whatever the action leaves unread is pushed back to the front with its start time moved forward.
 * A buffer that is fully read has its release callback run. An end-of-stream marker added by
 * enqueueEndOfStream makes consume return the caller's eos value.
 */
package audio.chunk

import java.nio.ShortBuffer
import kotlin.collections.ArrayDeque

/**
 * A queue of audio chunks. This handles the logic of splitting chunks up and leaves the actual
 * timeStretching logic up to the client.
 */
class ChunkQueue(private val sampleRate: Int, private val channels: Int) {
    private val chunks = ArrayDeque<Chunk>()

    fun <T : Any?> consume(eos: T, action: (ShortBuffer, Long, Double) -> T): T {
        // Throws if the queue is empty, so callers check isEmpty first.
        val topChunk = chunks.removeFirst()
        // This is an identity check, so only the shared empty marker ends the stream, and its
        // release is never run.
        if (topChunk === Chunk.empty) {
            return eos
        }
        val beforeRemaining = topChunk.buffer.remaining()
        val beforeLimit = topChunk.buffer.limit()
        return action(topChunk.buffer, topChunk.timeUs, topChunk.timeStretch).also {
            // The action may shrink the limit, and restoring it keeps the unread tail visible for
            // the next call.
            topChunk.buffer.limit(beforeLimit)
            if (topChunk.buffer.hasRemaining()) {
                val afterRemaining = topChunk.buffer.remaining()
                // This is counted in shorts. For example, 882 shorts at 44100 Hz stereo is 1764
                // bytes, which adds 10000 µs to timeUs.
                val bytesConsumed = beforeRemaining - afterRemaining
                chunks.addFirst(
                    topChunk.copy(
                        timeUs = topChunk.timeUs + shortsToDurationUs(
                            bytesConsumed,
                            sampleRate,
                            channels
                        )
                    )
                )
            } else {
                topChunk.release()
            }
        }
    }

    fun enqueue(buffer: ShortBuffer, timeUs: Long, timeStretch: Double, release: () -> Unit) {
        // Empty buffers are released at once instead of being queued.
        if (buffer.hasRemaining()) {
            chunks.addLast(
                Chunk(
                    buffer,
                    timeUs,
                    timeStretch,
                    release,
                )
            )
        } else {
            release()
        }
    }

    fun enqueueEndOfStream() {
        chunks.addLast(Chunk.empty)
    }

    fun isEmpty(): Boolean = chunks.isEmpty()
}
