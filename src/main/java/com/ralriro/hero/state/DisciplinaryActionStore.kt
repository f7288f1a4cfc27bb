/*
 * Singleton holding one shared mutable list of disciplinary actions. clear empties that list in
 * place, so every holder of the reference sees it empty.
 */
package com.ralriro.hero.state

import com.ralriro.hero.model.DisciplinaryActions

class DisciplinaryActionStore {

    companion object {
        @JvmField val instance = DisciplinaryActionStore()

        fun getInstance(): DisciplinaryActionStore {
            return instance
        }
    }


    val disciplinaryActions: MutableList<DisciplinaryActions> = mutableListOf()



    fun clear() {
        disciplinaryActions.clear()
    }


}
