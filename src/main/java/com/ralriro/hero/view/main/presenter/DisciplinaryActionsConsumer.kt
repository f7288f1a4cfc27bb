/*
 * Replaces the contents of the shared DisciplinaryActionStore with each list the repository emits:
 * the store is cleared first, then every received action is added to its list.
 */
package com.ralriro.hero.view.main.presenter

import com.ralriro.hero.model.DisciplinaryActions
import com.ralriro.hero.state.DisciplinaryActionStore

import io.reactivex.functions.Consumer

object DisciplinaryActionsConsumer : Consumer<List<DisciplinaryActions>> {
    override fun accept(disciplinaryActionList: List<DisciplinaryActions>) {
        DisciplinaryActionStore.getInstance().clear()
        val disciplinaryActions = DisciplinaryActionStore.getInstance().disciplinaryActions
        disciplinaryActions.addAll(disciplinaryActionList)
    }
}
