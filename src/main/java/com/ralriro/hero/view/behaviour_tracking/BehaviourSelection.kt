/*
 * Pairs a behaviour code with the list position it was taken from.
 */
package com.ralriro.hero.view.behaviour_tracking

import com.ralriro.hero.model.BehaviourCode

class BehaviourSelection internal constructor(val behaviourCode: BehaviourCode, val position: Int)
