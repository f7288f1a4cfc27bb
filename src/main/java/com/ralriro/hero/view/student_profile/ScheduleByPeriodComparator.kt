package com.ralriro.hero.view.student_profile

import com.ralriro.hero.model.StudentSchedule
import java.util.Comparator

/**
 * Both items must be StudentSchedule. Null periods sort first.
 */
class ScheduleByPeriodComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as StudentSchedule).period, (o2 as StudentSchedule).period)
    }
}
