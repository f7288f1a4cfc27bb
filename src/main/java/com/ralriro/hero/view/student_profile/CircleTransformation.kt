/*
 * Picasso transformation that crops a bitmap to its centred square and draws it as a circle with a
 * white ring around it.
 */
package com.ralriro.hero.view.student_profile

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader

import com.squareup.picasso.Transformation

class CircleTransformation : Transformation {
    private val borderWidth = 6f

    override fun transform(source: Bitmap?): Bitmap? {
        if (null == source)
            return null

        val size = Math.min(source.width, source.height)

        // Centres the crop on the longer side, e.g. a 300x200 source gives size 200, x offset 50
        // and y offset 0.
        val squaredBitmap = Bitmap.createBitmap(source, (source.width - size) / 2,
            (source.height - size) / 2, size, size)
        // The crop can be the source itself when no cropping is needed, so the source is freed
        // only when it is a separate bitmap.
        if (squaredBitmap != source)
            source.recycle()

        val bitmap = Bitmap.createBitmap(size, size, source.config)

        val canvas = Canvas(bitmap)
        val paint = Paint()
        val shader = BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = shader

        val borderPaint = Paint()
        borderPaint.color = Color.WHITE
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderWidth
        borderPaint.isAntiAlias = true

        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)
        // The stroke is centred on its radius, so the 6-pixel ring sits fully inside the circle,
        // e.g. size 200 gives r 100 and a ring from 94 to 100.
        canvas.drawCircle(r, r, r-borderWidth/2, borderPaint)

        // This frees the source as well when no crop was needed, because the crop and the source
        // are then the same bitmap.
        squaredBitmap.recycle()
        return bitmap
    }

    override fun key(): String {
        return "CircleTransformation"
    }
}
