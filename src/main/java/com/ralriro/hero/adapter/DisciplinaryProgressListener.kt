package com.ralriro.hero.adapter

import com.ralriro.hero.model.DisciplinaryEntry
import com.ralriro.hero.view.widget.ColorProgressBarView

/**
 * Called when an entry's comply button is tapped, with the row's bar and list position.
 */
interface DisciplinaryProgressListener {
    fun onComplyClicked(progressBar: ColorProgressBarView, entry: DisciplinaryEntry, position: Int)
}
