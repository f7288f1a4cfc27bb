/*
 * A one-method listener contract through which the loaded card list is handed to the host.
 */
package com.ralriro.hero.view.parent_ui.presenter

import com.ralriro.hero.model.StudentCard

/**
 * Implemented by the host activity; told once the parent's student cards have loaded.
 */
interface StudentCardsCallback {
    fun onStudentCardsLoaded(studentCardList: List<StudentCard>)
}
