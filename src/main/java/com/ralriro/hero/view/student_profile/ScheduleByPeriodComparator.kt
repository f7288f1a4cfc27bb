package com.ralriro.hero.view.student_profile

import com.ralriro.hero.model.StudentSchedule
import java.util.Comparator

/**
 * Periods compare as numbers; those that are not sort first.
 */
class ScheduleByPeriodComparator : Comparator<StudentSchedule> {
    override fun compare(o1: StudentSchedule, o2: StudentSchedule): Int {
        return compareValues(o1.period.toIntOrNull(), o2.period.toIntOrNull())
    }
}
