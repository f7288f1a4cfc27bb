/*
 * Orders behaviour codes by type id, highest first, because compareValues receives o2 before o1; a
 * null code throws.
 */
package com.ralriro.hero.view.main.presenter

import com.ralriro.hero.model.BehaviourCode

import java.util.Comparator

class BehaviourCodeComparator : Comparator<BehaviourCode> {
    override fun compare(o1: BehaviourCode?, o2: BehaviourCode?): Int {
        return compareValues(o2!!.behaviorCodeTypeId, o1!!.behaviorCodeTypeId)
    }
}
