// Stand-in for graphics.opengl.kit (an EGL/GL helper kit on no registry) used by egl/: the EGL
// values egl/ reads, taken from android.opengl.EGL14.
package graphics.opengl.kit.common

import android.opengl.EGL14

object EglConstants {
    fun eglWidth(): Int = EGL14.EGL_WIDTH
    fun eglHeight(): Int = EGL14.EGL_HEIGHT
    fun eglNoSurface(): EglSurfaceHandle = EGL14.EGL_NO_SURFACE
}
