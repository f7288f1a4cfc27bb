/*
 * Singleton holding a shared mutable student list. clear empties it in place, so references taken
 * earlier see the empty list.
 */
package com.ralriro.hero.state

import com.ralriro.hero.model.Student

class StudentStore {

    companion object {
        @JvmField val instance = StudentStore()
        fun getInstance(): StudentStore {
            return instance
        }
    }

    val students: MutableList<Student> = mutableListOf()

    fun clear() {
       students.clear()
    }

}
