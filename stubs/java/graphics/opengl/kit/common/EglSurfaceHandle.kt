// Stand-in for graphics.opengl.kit (an EGL/GL helper kit on no registry) used by egl/: the handle of
// one EGL surface is android.opengl's own EGLSurface.
package graphics.opengl.kit.common

typealias EglSurfaceHandle = android.opengl.EGLSurface
