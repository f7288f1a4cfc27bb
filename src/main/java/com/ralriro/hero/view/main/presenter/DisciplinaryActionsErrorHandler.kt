/*
 * When loading disciplinary actions fails, empties DisciplinaryActionStore so no earlier actions
 * remain, and logs the error through Timber.
 */
package com.ralriro.hero.view.main.presenter

import com.ralriro.hero.state.DisciplinaryActionStore

import io.reactivex.functions.Consumer
import timber.log.Timber

object DisciplinaryActionsErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        DisciplinaryActionStore.getInstance().clear()
        Timber.e(t)
    }
}
