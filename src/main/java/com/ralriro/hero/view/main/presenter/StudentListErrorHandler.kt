package com.ralriro.hero.view.main.presenter

import com.ralriro.hero.state.StudentStore

import e.a.p.d_2
import timber.log.Timber

object StudentListErrorHandler : d_2<Throwable> {
    override fun accept(t: Throwable) {
        // Failure empties the store rather than keeping students from an earlier load.
        StudentStore.getInstance().clear()
        Timber.e(t)
    }
}
