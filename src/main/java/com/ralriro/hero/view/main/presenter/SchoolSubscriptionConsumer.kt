/*
 * Resets SchoolSubscriptionStore, then stores the emitted list as its subscriptions, so each
 * successful load replaces the previous list.
 */
package com.ralriro.hero.view.main.presenter

import com.ralriro.hero.model.SchoolSubcription
import com.ralriro.hero.state.SchoolSubscriptionStore

import io.reactivex.functions.Consumer

object SchoolSubscriptionConsumer : Consumer<List<SchoolSubcription>> {
    override fun accept(list: List<SchoolSubcription>) {
        SchoolSubscriptionStore.getInstance().reset()
        SchoolSubscriptionStore.getInstance().schoolSubscriptions = list
    }
}
