/*
 * Process-wide selection of behaviour codes whose list is created on the first add. Until then
 * getBehaviourCodes returns null.
 */
package com.ralriro.hero.state

import com.ralriro.hero.model.BehaviourCode

object SelectedBehaviourCodes {


    @JvmField var behaviourCodes: MutableList<BehaviourCode>? = null

    fun add(behaviourCode: BehaviourCode) {
        if (behaviourCodes == null) behaviourCodes = mutableListOf()
        // Duplicates are allowed, so adding the same code twice stores it twice.
        behaviourCodes?.add(behaviourCode)

    }

    fun clear() {
        // clear keeps the list allocated, so afterwards getBehaviourCodes returns an empty list
        // rather than null.
        behaviourCodes?.clear()

    }

    fun getBehaviourCodes() = behaviourCodes

    fun remove(behaviourCode: BehaviourCode) {
        if (behaviourCodes == null) return
        // Removes only the first equal element, so one copy of a duplicate stays.
        if (behaviourCodes!!.contains(behaviourCode)) behaviourCodes!!.remove(behaviourCode)
    }
}
