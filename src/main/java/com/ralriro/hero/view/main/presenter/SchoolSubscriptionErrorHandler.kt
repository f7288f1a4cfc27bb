package com.ralriro.hero.view.main.presenter

import com.ralriro.hero.state.SchoolSubscriptionStore

import e.a.p.d_2
import timber.log.Timber

object SchoolSubscriptionErrorHandler : d_2<Throwable> {
    override fun accept(t: Throwable) {
        // On failure the store is reset rather than keeping earlier subscriptions.
        SchoolSubscriptionStore.getInstance().reset()
        Timber.e(t)
    }
}
