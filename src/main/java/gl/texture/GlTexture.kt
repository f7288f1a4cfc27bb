/*
 * Wraps one OpenGL ES texture name with the texture unit and target it binds to, by default unit 0
 * and the external OES target. A caller-supplied name is used as it is. Otherwise a name is
 * generated and configured once inside use, which binds it for the block. bind and unbind switch
 * the active unit around each binding, and delete frees the name. Every GL call here needs a
 * current GL context on the calling thread.
 */
package gl.texture

import android.opengl.GLES11Ext
import android.opengl.GLES20
import com.otaliastudios.opengl.core.Egloo
import com.otaliastudios.opengl.core.GlBindable
import com.otaliastudios.opengl.core.use

class GlTexture private constructor(
    private val textureUnit: Int,
    val target: Int,
    textureId: Int?,
    val width: Int?,
    val height: Int?,
    val format: Int?,
    internalFormat: Int?,
    val type: Int?,
) : GlBindable {

    @JvmOverloads
    constructor(
        textureUnit: Int = GLES20.GL_TEXTURE0,
        target: Int = GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
        textureId: Int? = null,
    ) : this(
        textureUnit, target, textureId, null, null, null, null, null,
    )

    val textureId: Int

    init {
        if (textureId != null) {
            this.textureId = textureId
        } else {
            val textureBuffer = UIntArray(1)
            val textureArray = IntArray(textureBuffer.size) { textureBuffer[it].toInt() }
            GLES20.glGenTextures(textureBuffer.size, textureArray, 0)
            // Copy the generated names back into the unsigned buffer
            for (i in textureBuffer.indices) {
                textureBuffer[i] = textureArray[i].toUInt()
            }
            Egloo.checkGlError("glGenTextures")
            this.textureId = textureBuffer[0].toInt()
        }

        if (textureId == null) {
            use {
                // Storage is allocated only when all five values are present; passing null pixels
                // reserves it without uploading data.
                if (width != null && height != null && format != null && internalFormat != null && type != null) {
                    GLES20.glTexImage2D(
                        target, // target
                        0, // level
                        internalFormat, // internalformat
                        width, // width
                        height, // height
                        0, // border
                        format, // format
                        type, // type
                        null, // pixels
                    )
                }
                // Min filtering without mipmaps keeps a single-level texture complete. The edge
                // clamping below is what ES 2.0 allows for non-power-of-two and external textures.
                GLES20.glTexParameterf(
                    target, // target
                    GLES20.GL_TEXTURE_MIN_FILTER, // pname
                    GLES20.GL_NEAREST.toFloat(), // param
                )
                GLES20.glTexParameterf(
                    target, // target
                    GLES20.GL_TEXTURE_MAG_FILTER, // pname
                    GLES20.GL_LINEAR.toFloat(), // param
                )
                GLES20.glTexParameteri(
                    target, // target
                    GLES20.GL_TEXTURE_WRAP_S, // pname
                    GLES20.GL_CLAMP_TO_EDGE, // param
                )
                GLES20.glTexParameteri(
                    target, // target
                    GLES20.GL_TEXTURE_WRAP_T, // pname
                    GLES20.GL_CLAMP_TO_EDGE, // param
                )
                Egloo.checkGlError("glTexParameter")
            }
        }
    }

    override fun unbind() {
        GLES20.glBindTexture(target, 0)
        // Switches back to unit 0 only after clearing the binding. With unit GL_TEXTURE1, the 0
        // binding lands on unit 1, and later calls again see unit 0 active.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        Egloo.checkGlError("unbind")
    }

    override fun bind() {
        // Activates the unit first, since glBindTexture binds to whichever unit is active.
        GLES20.glActiveTexture(textureUnit)
        GLES20.glBindTexture(target, textureId)
        Egloo.checkGlError("bind")
    }

    fun delete() {
        val textureBuffer = UIntArray(1) { textureId.toUInt() }
        val textureArray = IntArray(textureBuffer.size) { textureBuffer[it].toInt() }
        GLES20.glDeleteTextures(
            textureBuffer.size, // n
            textureArray, // textures
            0, // offset
        )
        for (i in textureBuffer.indices) {
            textureBuffer[i] = textureArray[i].toUInt()
        }
    }
}
