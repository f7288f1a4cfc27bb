/*
 * Disposes any NIO buffer that also implements Disposable; other buffers are left alone.
 */
package gl.buffer

import java.nio.Buffer

fun Buffer.dispose() {
    if (this is Disposable) dispose()
}
