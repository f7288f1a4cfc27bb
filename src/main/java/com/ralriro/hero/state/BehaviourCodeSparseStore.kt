/*
 * Process-wide holder of behaviour code lists keyed by an int code. The instance field and
 * getInstance both return the same object.
 */
package com.ralriro.hero.state

import android.util.SparseArray
import com.ralriro.hero.model.BehaviourCode

class BehaviourCodeSparseStore {
    companion object {
        @JvmField val instance = BehaviourCodeSparseStore()
        fun getInstance() : BehaviourCodeSparseStore{
            return instance
        }
    }


    var behaviourCodesByCode : SparseArray<List<BehaviourCode>> = SparseArray()


}
