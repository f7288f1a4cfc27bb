/*
 * Reports a chosen student together with its position in the list.
 */
package com.ralriro.hero.adapter

import com.ralriro.hero.model.Student

interface StudentSelectListener {
    fun onStudentSelected(student: Student, position: Int)
}
