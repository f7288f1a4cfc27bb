/*
 * Callback for a behaviour code picked from a list, with its position.
 */
package com.ralriro.hero.adapter

import com.ralriro.hero.model.BehaviourCode

interface BehaviourSelectListener {
    fun onBehaviourSelected(behaviourCode: BehaviourCode, position: Int)
}
