/*
 * Receives the Student whose row was tapped in StudentSearchAdapter.
 */
package com.ralriro.hero.adapter

import com.ralriro.hero.model.Student

interface StudentClickListener {
    fun onStudentClicked(student: Student)
}
