/*
 * Receives check-in and check-out taps from EventStudentView, with the student's name and external
 * id.
 */
package com.ralriro.hero.view.widget

interface StudentEventActionListener {
    fun onCheckIn(studentName: String, externalStudentId: Int)
    fun onCheckOut(studentName: String, externalStudentId: Int)
}
