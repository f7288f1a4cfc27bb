/*
 * Clears StudentStore when loading students fails and logs the error with Timber.
 */
package com.ralriro.hero.view.main.presenter

import com.ralriro.hero.state.StudentStore

import io.reactivex.functions.Consumer
import timber.log.Timber

object StudentListErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        StudentStore.getInstance().clear()
        Timber.e(t)
    }
}
