/*
 * Shrinks a bitmap to one eighth of its width and height; a null input is logged and returned as
 * null.
 */
package com.ralriro.hero.util

import android.graphics.Bitmap
import android.util.Log

object ScreenshotScaler {
    fun scaleBitmap(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) {
            Log.e("Screenshot", "View is null, can't take screenshot")
            return null
        }
        val scaleFactor = 8f
        // Sizes are truncated toward zero, so 803×1600 becomes 100×200; filtering is off.
        return Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width / scaleFactor).toInt(),
            (bitmap.height / scaleFactor).toInt(),
            false
        )
    }
}
