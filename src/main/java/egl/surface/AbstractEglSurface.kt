package egl.surface

import graphics.opengl.kit.common.EglSurfaceHandle
import graphics.opengl.kit.core.EglCore

/**
 * Adds nothing of its own; both arguments go straight to EglSurfaceBase.
 */
abstract class AbstractEglSurface(eglCore: EglCore, eglSurface: EglSurfaceHandle) : EglSurfaceBase(eglCore, eglSurface)
