package com.ralriro.hero.view.classroom

import com.ralriro.hero.model.Student

/**
 * Comparator that sorts students by their full name
 */
class StudentNameComparator : Comparator<Student> {
    override fun compare(p0: Student, p1: Student): Int {
        // Names are joined without a separator, e.g. "Ann" + "Lee" becomes "AnnLee", and compared
        // case-sensitively.
        val studentName1 = p0.firstName + p0.lastName
        val studentName2 = p1.firstName + p1.lastName
        return compareValues(studentName1, studentName2)
    }
}
