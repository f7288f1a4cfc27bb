/*
 * Replaces StudentStore's students with each emitted list by clearing the store, then adding every
 * received student to its list.
 */
package com.ralriro.hero.view.main.presenter

import com.ralriro.hero.model.Student
import com.ralriro.hero.state.StudentStore

import io.reactivex.functions.Consumer

object StudentListConsumer : Consumer<List<Student>> {
    override fun accept(studentList: List<Student>) {
        StudentStore.getInstance().clear()
        val students = StudentStore.getInstance().students
        students.addAll(studentList)
    }
}
