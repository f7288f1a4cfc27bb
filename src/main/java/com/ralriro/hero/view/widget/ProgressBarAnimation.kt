/*
 * Moves a progress bar linearly from startProgress to endProgress as the animation's interpolated
 * time runs from 0 to 1.
 */
package com.ralriro.hero.view.widget

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar

class ProgressBarAnimation(
    private val progressBar: ProgressBar,
    private val startProgress: Float,
    private val endProgress: Float
): Animation() {

    override fun applyTransformation(interpolatedTime: Float, transformation: Transformation?) {
        super.applyTransformation(interpolatedTime, transformation)
        // Example: start 20, end 80 and time 0.5 give 50; toInt then truncates, so 49.9 shows 49.
        val progress = startProgress + (endProgress - startProgress) * interpolatedTime
        progressBar.progress = progress.toInt()
    }
}
