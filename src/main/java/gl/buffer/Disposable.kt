/*
 * Contract for objects that free their resources through dispose.
 */
package gl.buffer

interface Disposable {
    fun dispose()
}
