/*
 * Shared singleton holding behaviour codes keyed by int. The map type is read-only, so updating it
 * means assigning a new map.
 */
package com.ralriro.hero.state

import com.ralriro.hero.model.BehaviourCode

class BehaviourCodeStore {

    companion object {
        @JvmField val instance = BehaviourCodeStore()

        fun getInstance(): BehaviourCodeStore{
            return instance
        }




    }

    var behaviourCodes : Map<@JvmSuppressWildcards Int,BehaviourCode> = mapOf()

}
