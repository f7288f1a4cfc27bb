/*
 * Lays out one class period of a student's schedule as a horizontal row of four text views. Setup
 * inflates the layout into this view and looks up the four fields once; bind then only writes
 * their text.
 */
package com.ralriro.hero.view.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.ralriro.hero.R
import com.ralriro.hero.model.StudentSchedule

class ScheduleItemView(context: Context): LinearLayout(context) {

    init {
        init(context)
    }

    private lateinit var indexView: TextView
    private lateinit var courseView: TextView
    private lateinit var professorView: TextView
    private lateinit var classroomView: TextView

    private fun init(context: Context) {
        orientation = HORIZONTAL

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot true adds the layout's views straight into this LinearLayout, so the
        // lookups below search this view.
        inflater.inflate(R.layout.schedule_item_view, this, true)

        indexView = findViewById(R.id.index)
        courseView = findViewById(R.id.course)
        professorView = findViewById(R.id.professor)
        classroomView = findViewById(R.id.classroom)
    }

    fun bind(studentSchedule: StudentSchedule, position: Int) {
        // The index column shows the schedule's period text.
        indexView.text = studentSchedule.period
        courseView.text = studentSchedule.course
        professorView.text = studentSchedule.instructorFullName
        classroomView.text = studentSchedule.roomNumber
    }
}
