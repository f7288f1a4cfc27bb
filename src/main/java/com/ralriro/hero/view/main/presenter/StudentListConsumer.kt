package com.ralriro.hero.view.main.presenter

import com.ralriro.hero.model.Student
import com.ralriro.hero.state.StudentStore

import e.a.p.d_2

object StudentListConsumer : d_2<List<Student>> {
    override fun accept(studentList: List<Student>) {
        // Cleared first so the store holds only this response's students.
        StudentStore.getInstance().clear()
        val students = StudentStore.getInstance().students
        students.addAll(studentList)
    }
}
