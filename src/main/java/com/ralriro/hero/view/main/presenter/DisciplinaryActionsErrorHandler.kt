package com.ralriro.hero.view.main.presenter

import com.ralriro.hero.state.DisciplinaryActionStore

import e.a.p.d_2
import timber.log.Timber

object DisciplinaryActionsErrorHandler : d_2<Throwable> {
    override fun accept(t: Throwable) {
        // Cleared on failure so actions from an earlier load are not kept.
        DisciplinaryActionStore.getInstance().clear()
        Timber.e(t)
    }
}
