package com.ralriro.hero.adapter

import com.ralriro.hero.model.DisciplinaryEntry
import com.ralriro.hero.view.widget.ColorProgressBarView

/**
 * Called when an entry's bar is bound, with its list position.
 */
interface DisciplinaryProgressListener {
    fun onEntryProgressBound(progressBar: ColorProgressBarView, entry: DisciplinaryEntry, position: Int)
}
