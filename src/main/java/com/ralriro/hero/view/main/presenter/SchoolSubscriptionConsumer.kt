package com.ralriro.hero.view.main.presenter

import com.ralriro.hero.model.SchoolSubcription
import com.ralriro.hero.state.SchoolSubscriptionStore

import e.a.p.d_2

object SchoolSubscriptionConsumer : d_2<List<SchoolSubcription>> {
    override fun accept(list: List<SchoolSubcription>) {
        // Reset first, then the received list replaces any earlier one.
        SchoolSubscriptionStore.getInstance().reset()
        SchoolSubscriptionStore.getInstance().schoolSubscriptions = list
    }
}
