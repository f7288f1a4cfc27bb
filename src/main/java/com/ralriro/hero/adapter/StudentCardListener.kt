/*
 * Reports a student card together with a flag telling whether it is selected.
 */
package com.ralriro.hero.adapter

import com.ralriro.hero.model.StudentCard

interface StudentCardListener {
    fun onStudentCardSelected(studentCard: StudentCard, selected: Boolean)
}
