package com.ralriro.hero.adapter

import com.ralriro.hero.view.widget.ColorProgressBarView

/**
 * Called when a row's comply button is tapped, with the row's bar, entry id and position.
 */
interface ColorProgressListener {
    fun onComplyClicked(progressBar: ColorProgressBarView, disciplinaryEntryId: Int, position: Int)
}
