/*
 * Holds an EGLSurface together with the EglCore that owns it, and forwards current-context, size
 * and release calls to that core. After releaseSurface the held handle is EGL_NO_SURFACE and both
 * size caches read -1 again.
 */
package egl.surface

import android.opengl.EGL14
import android.opengl.EGLSurface
import graphics.opengl.kit.core.EglCore

open class EglSurface(
    private var eglCore: EglCore,
    private var eglSurface: EGLSurface,
) {
    private var cachedWidth: Int = -1
    private var cachedHeight: Int = -1

    /**
     * A negative cache value makes each read query EGL.
     */
    val width: Int
        get() = if (cachedWidth < 0) eglCore.querySurface(eglSurface, EGL14.EGL_WIDTH) else cachedWidth

    val height: Int
        get() = if (cachedHeight < 0) eglCore.querySurface(eglSurface, EGL14.EGL_HEIGHT) else cachedHeight

    val isDisplayable: Boolean
        get() = eglCore.isCurrent(eglSurface)

    fun makeCurrent() {
        eglCore.makeCurrent(eglSurface)
    }

    open fun releaseSurface() {
        eglCore.releaseSurface(eglSurface)
        eglSurface = EGL14.EGL_NO_SURFACE
        cachedWidth = -1
        cachedHeight = -1
    }
}
