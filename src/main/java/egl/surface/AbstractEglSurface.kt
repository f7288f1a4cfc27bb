package egl.surface

import android.opengl.EGLSurface
import graphics.opengl.kit.core.EglCore

/**
 * Adds nothing of its own; both arguments go straight to EglSurface.
 */
abstract class AbstractEglSurface(eglCore: EglCore, eglSurface: EGLSurface) : EglSurface(eglCore, eglSurface)
