// Stand-in for graphics.opengl.kit (an EGL/GL helper kit on no registry) used by gl/: bindable GL
// objects and their error check, handed on to egloo (com.otaliastudios.opengl), which is in the
// build. egloo's own `use` is a top-level function, which Kotlin cannot see in the unpacked AAR
// classes (no META-INF/*.kotlin_module there), so `use` is written here.
package graphics.opengl.kit.core

import com.otaliastudios.opengl.core.Egloo
import com.otaliastudios.opengl.core.GlBindable

typealias Bindable = GlBindable

/** Binds, runs [block], then unbinds. */
fun Bindable.use(block: () -> Unit) {
    bind()
    block()
    unbind()
}

/** Throws when GL reports an error after [opName]. */
fun dispatchError(opName: String) = Egloo.checkGlError(opName)
