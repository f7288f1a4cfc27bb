/*
 * Binds a replaceable list of Student search results to StudentSearchViewHolder rows, showing
 * name, grade, id, an optional point count, an in-event marker and an avatar. A tap on a row's
 * wrapper layout forwards that student to the optional StudentClickListener.
 */
package com.ralriro.hero.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralriro.hero.R
import com.ralriro.hero.model.Student
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.util.AvatarLoader
import androidx.recyclerview.widget.RecyclerView

class StudentSearchAdapter(
    private val context: Context,
    private val listener: StudentClickListener?,
    private val repository: Repository,
    private val map: Map<String, Long>
) : RecyclerView.Adapter<StudentSearchViewHolder>() {

    /**
     * This list starts empty and has no custom setter. Callers that assign a new list must also
     * notify the adapter for the rows to change.
     */
    var students: List<Student> = ArrayList()

    override fun onBindViewHolder(viewHolder: StudentSearchViewHolder, position: Int) {
        val student = students[position]
        viewHolder.studentName.text = student.fullName()
        viewHolder.studentGrade.text = context.getString(R.string.grade, student.grade)
        viewHolder.studentId.text = context.getString(R.string.id, student.studentExtId)
        // A null pointCount hides the points label, and the label's text is then set to null.
        viewHolder.points.visibility = if (student.pointCount == null) View.GONE else View.VISIBLE
        viewHolder.inEventView.visibility = if (student.isInEvent) View.VISIBLE else View.GONE
        viewHolder.points.text = student.pointCount?.toString()
        viewHolder.studentWrapper.setOnClickListener {
            listener?.onStudentClicked(student)
        }
        // schoolId and studentExtId are nullable on Student but required here, and !! throws if
        // either is null.
        AvatarLoader.showAvatar(
            student.initials,
            student.schoolId!!,
            student.studentExtId!!,
            repository,
            context,
            viewHolder.studentImage,
            map
        )
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): StudentSearchViewHolder
        = StudentSearchViewHolder(LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.student_search_item, viewGroup, false))


    override fun getItemCount() = students.size
}
