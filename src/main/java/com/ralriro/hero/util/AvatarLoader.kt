package com.ralriro.hero.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.ralriro.hero.R
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.view.student_profile.CircleTransformation
import com.squareup.picasso.Callback
import timber.log.Timber

object AvatarLoader {

    /**
     * Draws the initials in dark text on a light circle that fills a square bitmap of the avatar
     * size.
     */
    private fun createAvatarBitmap(initials: String, context: Context): Bitmap {

        val imageSize = context.resources.getDimensionPixelSize(R.dimen.user_profile_avatar_size)
        val isTablet = context.resources.getBoolean(R.bool.is_tablet)

        // create the bitmap to write on
        val bitmap = Bitmap.createBitmap(
            imageSize, imageSize,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)

        // create the paint used for the circle background and for drawing text
        val paint = Paint()

        // create bounds object
        // bounds usually gives the size of the text area
        // but in this case we're just using width/height as a ref for drawing the text
        val bounds = Rect()

        // draw circle background
        paint.color = Color.parseColor("#C1D1DE")
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        // Integer half of the size: a 101 px bitmap gives radius 50, so the circle touches the top
        // and left edges.
        val radius = imageSize / 2
        canvas.drawCircle(radius.toFloat(), radius.toFloat(), radius.toFloat(), paint)

        // draw text
        val typeface = ResourcesCompat.getFont(context, R.font.open_sans_regular)
        paint.color = Color.parseColor("#0C1D35")
        paint.style = Paint.Style.FILL
        // Fixed pixel sizes that do not scale with imageSize.
        paint.textSize = if (isTablet) 60f else 90f
        paint.typeface = typeface
        // Take the canvas size before getTextBounds reuses the same Rect for the text box.
        canvas.getClipBounds(bounds)
        val cHeight = bounds.height()
        val cWidth = bounds.width()
        paint.textAlign = Paint.Align.LEFT
        paint.getTextBounds(initials, 0, initials.length, bounds)
        // Text bounds are relative to the baseline origin, so their left offset and bottom are
        // subtracted. Example: canvas 200, left 2, width 80 gives x = 100 - 40 - 2 = 58.
        val x = cWidth / 2f - bounds.width() / 2f - bounds.left
        // Example: canvas 200, top -60, bottom 0 gives y = 100 + 30 - 0 = 130, centring the glyph
        // box vertically.
        val y = cHeight / 2f + bounds.height() / 2f - bounds.bottom
        canvas.drawText(initials, x, y, paint)

        return bitmap

    }

    /**
     * timeNow is the seconds value taken in showAvatar; a failed download stores that value, not
     * the time the failure arrived.
     */
    private fun loadAvatar(initials: String, studentId: Int, studentExternalId: String, repository: Repository, context: Context, view: ImageView, avatarCache: MutableMap<String, Long>, timeNow: Long) {

        val imageSize = context.resources.getDimensionPixelSize(R.dimen.user_profile_avatar_size)

        repository
            .getStudentPicture(studentId, studentExternalId)
            .resize(imageSize, imageSize)
            .centerCrop().placeholder(
                BitmapDrawable(
                    context.resources,
                    createAvatarBitmap(initials, context)
                )
            )
            .error(
                BitmapDrawable(
                    context.resources,
                    createAvatarBitmap(initials, context)
                )
            )
            .transform(CircleTransformation())
            .into(view, AvatarLoadCallback(avatarCache, studentExternalId, timeNow))

    }

    /**
     * map is keyed by external student id and holds the epoch second of the last failed download;
     * ids with no entry have never failed.
     */
    fun showAvatar(nameInitials: String, studentId: Int, studentExtId: String, repository: Repository, context: Context, view: ImageView, map: Map<String, Long>) {
        val map = map as MutableMap<String, Long>

        val recentAttempt = map[studentExtId]
        // Seconds, to match the stored values and the 86400 window below.
        val timeNow = System.currentTimeMillis() / 1000

        if (recentAttempt == null) {
            // never attempted to load this avatar, try to download it from server
            loadAvatar(nameInitials, studentId, studentExtId, repository, context, view, map, timeNow)
        } else if (recentAttempt + 86400 > timeNow) {
            // last attempt < 24 hours ago, create a new image from the initials
            view.setImageBitmap(createAvatarBitmap(nameInitials, context))
        } else {
            // last try was >24h ago, therefore try again now
            map.remove(studentExtId)
            loadAvatar(nameInitials, studentId, studentExtId, repository, context, view, map, timeNow)
        }

    }

    /**
     * Runs when the avatar request finishes, keeping the failure map current for showAvatar.
     */
    private class AvatarLoadCallback(private val avatarCache: MutableMap<String, Long>, private val studentExternalId: String, private val timeNow: Long) :
        Callback {
        override fun onSuccess() {
            // avatar loaded from network, forget any earlier failed attempt
            Timber.d("image loaded from network")
            if (avatarCache[studentExternalId] != null) {
                avatarCache.remove(studentExternalId)
            }
        }

        override fun onError(e: Exception?) {
            // remember when the download failed
            Timber.e("image failed to load from network, using backup")
            avatarCache[studentExternalId] = timeNow
        }
    }
}
