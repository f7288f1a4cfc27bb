package com.ralriro.hero.adapter

import com.ralriro.hero.view.widget.ColorProgressBarView

/**
 * Receives a bar's progress together with its max value.
 */
interface ColorProgressListener {
    fun onProgressChanged(progressBar: ColorProgressBarView, progress: Int, max: Int)
}
