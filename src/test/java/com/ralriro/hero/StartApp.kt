/*
 * Prints the texts of the launcher activity's first screen and saves that screen as a PNG. start()
 * passes the push token and launches. It then walks the decor view through texts and draws the
 * decor view into a bitmap of its laid-out size.
 */
package com.ralriro.hero

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a program (not a test: surefire's default includes skip this name). Run with
 * `mvn -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.png=<file>]`.
 * Robolectric creates HeroApplication from the manifest; AppRun starts the school server's
 * stand-in; the push service hands its token through HeroMessagingService.onNewToken; then the
 * manifest's launcher activity starts. The texts that its screen shows are printed and the screen
 * is written as a PNG (default: start-screen.png in the temp folder).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val run = AppRun()

    @Test
    fun start() {
        println("School server stand-in: ${run.server.url()}")
        run.pushToken()
        val screen = run.launch()
        val root = screen.window.decorView
        println("First screen: ${screen.javaClass.name}")
        texts(root).forEach { println("  $it") }

        // Uses ARGB_8888 at the decor view's laid-out size. A zero width or height makes
        // createBitmap throw.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        val file = File(System.getProperty("start.png") ?: File(System.getProperty("java.io.tmpdir"), "start-screen.png").path)
        // PNG is lossless, so the quality value of 100 has no effect. use closes the stream after
        // writing.
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot (${root.width}x${root.height}): ${file.absolutePath}")
    }

    /** What the shown views say: a text view's text (or its hint while empty), a field's label. */
    private fun texts(view: View): List<String> {
        // isShown is false when this view or any ancestor is not visible, so hidden branches are
        // skipped whole.
        if (!view.isShown) return emptyList()
        // TextInputLayout is checked first because it is a ViewGroup, not a TextView, and its
        // label is its hint. The EditText inside it is still reached through the children.
        val own = when (view) {
            is TextInputLayout -> view.hint
            is TextView -> view.text.takeUnless { it.isNullOrEmpty() } ?: view.hint
            else -> null
        }
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }
        // Blank strings are dropped. A view's own text comes before its children's, giving
        // depth-first order.
        return listOfNotNull(own?.toString()?.takeIf { it.isNotBlank() }) + children.orEmpty()
    }

    companion object {
        init {
            // Views draw through the real renderer, so the screenshot shows them.
            System.setProperty("robolectric.pixelCopyRenderMode", "hardware")
        }
    }
}
