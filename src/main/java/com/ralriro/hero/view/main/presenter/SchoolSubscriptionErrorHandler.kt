/*
 * When the subscription load fails, resets SchoolSubscriptionStore and logs the throwable with
 * Timber.
 */
package com.ralriro.hero.view.main.presenter

import com.ralriro.hero.state.SchoolSubscriptionStore

import io.reactivex.functions.Consumer
import timber.log.Timber

object SchoolSubscriptionErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        SchoolSubscriptionStore.getInstance().reset()
        Timber.e(t)
    }
}
