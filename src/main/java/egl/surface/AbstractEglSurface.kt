package egl.surface

import graphics.opengl.kit.common.EglSurfaceHandle
import graphics.opengl.kit.core.EglCore

/**
 * Adds nothing of its own; both arguments go straight to EglSurface.
 */
abstract class AbstractEglSurface(eglCore: EglCore, eglSurface: EglSurfaceHandle) : EglSurface(eglCore, eglSurface)
