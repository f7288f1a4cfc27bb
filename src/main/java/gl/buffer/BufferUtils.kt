/*
 * Allocates direct, native-order buffers that GL calls can read. A float buffer of n floats is n *
 * SIZE_OF_FLOAT bytes, viewed as floats.
 */
package gl.buffer

import com.otaliastudios.opengl.core.Egloo
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

fun allocateByteBuffer(numBytes: Int): ByteBuffer {
    val buffer = ByteBuffer.allocateDirect(numBytes * Egloo.SIZE_OF_BYTE).order(ByteOrder.nativeOrder())
    buffer.limit(buffer.capacity())
    return buffer
}

fun allocateFloatBuffer(numFloats: Int): FloatBuffer {
    return allocateByteBuffer(numFloats * Egloo.SIZE_OF_FLOAT).asFloatBuffer()
}
