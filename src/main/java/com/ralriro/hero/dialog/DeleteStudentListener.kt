/*
 * Callback fired when removal of a student is confirmed.
 */
package com.ralriro.hero.dialog

interface DeleteStudentListener {
    fun onDeleteStudent()
}
