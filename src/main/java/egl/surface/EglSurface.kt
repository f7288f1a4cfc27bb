package egl.surface

import graphics.opengl.kit.common.EglConstants
import graphics.opengl.kit.common.EglSurfaceHandle
import graphics.opengl.kit.core.EglCore

open class EglSurface(
    private var eglCore: EglCore,
    private var eglSurface: EglSurfaceHandle,
) {
    /**
     * -1 marks an unknown size, so width and height query the surface each time until a real value
     * is cached.
     */
    private var cachedWidth: Int = -1
    private var cachedHeight: Int = -1

    val width: Int
        get() = if (cachedWidth < 0) eglCore.querySurface(eglSurface, EglConstants.eglWidth()) else cachedWidth

    val height: Int
        get() = if (cachedHeight < 0) eglCore.querySurface(eglSurface, EglConstants.eglHeight()) else cachedHeight

    val isDisplayable: Boolean
        get() = eglCore.isCurrent(eglSurface)

    fun makeCurrent() {
        eglCore.makeCurrent(eglSurface)
    }

    /**
     * After release the handle becomes the no-surface value and the cached size goes back to
     * unknown.
     */
    open fun releaseSurface() {
        eglCore.releaseSurface(eglSurface)
        eglSurface = EglConstants.eglNoSurface()
        cachedWidth = -1
        cachedHeight = -1
    }
}
