package com.ralriro.hero.view.student_profile

import com.ralriro.hero.model.StudentSchedule
import java.util.Comparator

/**
 * Both items must be StudentSchedule. Periods compare as numbers; those that are not sort first.
 */
class ScheduleByPeriodComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as StudentSchedule).period.toIntOrNull(), (o2 as StudentSchedule).period.toIntOrNull())
    }
}
