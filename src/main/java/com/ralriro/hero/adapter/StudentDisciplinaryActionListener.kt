/*
 * Callback that passes a StudentDisciplinaryAction on to its listener.
 */
package com.ralriro.hero.adapter

import com.ralriro.hero.model.StudentDisciplinaryAction

interface StudentDisciplinaryActionListener {
    fun onDisciplinaryAction(componentAction: StudentDisciplinaryAction)
}
