/*
 * Singleton holding the current school subscriptions. Both assignment and reset replace the list
 * reference instead of mutating a list that callers may still hold.
 */
package com.ralriro.hero.state

import com.ralriro.hero.model.SchoolSubcription

class SchoolSubscriptionStore {


    companion object {
        @JvmField val instance = SchoolSubscriptionStore()

        fun getInstance(): SchoolSubscriptionStore {
            return instance
        }

    }

    var schoolSubscriptions : List<SchoolSubcription> = emptyList()

    fun reset() {
        schoolSubscriptions = emptyList()
    }







}
