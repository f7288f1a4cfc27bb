/*
 * Builds an EGL window surface from a SurfaceTexture through the EglCore. On release it frees the
 * EGL surface first, then releases the held Surface only if it is owned.
 */
package egl.surface

import android.graphics.SurfaceTexture
import android.view.Surface
import graphics.opengl.kit.core.EglCore

open class WindowSurface(
    eglCore: EglCore,
    surfaceTexture: SurfaceTexture,
) : AbstractEglSurface(eglCore, eglCore.createWindowSurface(surfaceTexture)) {
    private var surface: Surface? = null
    private var ownsSurface: Boolean = false

    override fun releaseSurface() {
        super.releaseSurface()
        if (ownsSurface) {
            surface?.release()
            surface = null
        }
    }
}
