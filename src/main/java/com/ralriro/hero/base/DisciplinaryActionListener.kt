/*
 * Callback handed a StudentDisciplinaryAction that has been logged.
 */
package com.ralriro.hero.base

import com.ralriro.hero.model.StudentDisciplinaryAction

interface DisciplinaryActionListener {
    fun onDisciplinaryAction(loggedAction: StudentDisciplinaryAction)
}
