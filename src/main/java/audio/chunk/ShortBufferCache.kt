/*
 * Reuses one direct short buffer per name, and allocates a larger one only when the cached
 * capacity is below the requested size.
 */
package audio.chunk

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer

class ShortBufferCache {
    private val buffers = LinkedHashMap<String, ShortBuffer>()
    fun obtainBuffer(name: String, size: Int): ShortBuffer {
        var buffer = buffers[name]

        if (buffer == null || buffer.capacity() < size) {
            // Two bytes per short, in native byte order.
            buffer = ByteBuffer.allocateDirect(size * 2).order(ByteOrder.nativeOrder()).asShortBuffer()
        }

        buffer.clear()
        // A reused larger buffer still exposes only size shorts.
        buffer.limit(size)

        buffers[name] = buffer
        return buffer
    }
}
