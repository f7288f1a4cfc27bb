// Stand-in for graphics.opengl.kit (an EGL/GL helper kit on no registry) used by gl/: the GL values
// gl/texture reads, from android.opengl; the defaults are egloo's GlTexture ones (external OES
// target, nearest/linear filtering, clamp to edge).
package graphics.opengl.kit.common

import android.opengl.GLES11Ext
import android.opengl.GLES20

object GlConstants {
    fun glTexture0(): Int = GLES20.GL_TEXTURE0
    fun defaultTextureTarget(): Int = GLES11Ext.GL_TEXTURE_EXTERNAL_OES
    fun textureMinFilter(): Int = GLES20.GL_TEXTURE_MIN_FILTER
    fun textureMagFilter(): Int = GLES20.GL_TEXTURE_MAG_FILTER
    fun minFilterMode(): Float = GLES20.GL_NEAREST.toFloat()
    fun magFilterMode(): Float = GLES20.GL_LINEAR.toFloat()
    fun textureWrapS(): Int = GLES20.GL_TEXTURE_WRAP_S
    fun textureWrapT(): Int = GLES20.GL_TEXTURE_WRAP_T
    fun wrapMode(): Int = GLES20.GL_CLAMP_TO_EDGE
}
