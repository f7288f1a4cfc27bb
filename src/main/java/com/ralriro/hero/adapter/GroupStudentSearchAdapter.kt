/*
 * Shows student search results for a group: each row carries name, grade, id and an avatar, plus
 * an action that is either an add button or an inert in-group marker. The add button reports the
 * student and its row index to StudentSelectListener. Rows are drawn entirely from each Student's
 * isInGroup flag. updateInGroup flips that flag and redraws all rows, which is what turns an add
 * button into the marker or back.
 */
package com.ralriro.hero.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.model.Student
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.util.AvatarLoader

/**
 * studentIdMap and repository are not read here; they are passed to AvatarLoader on every bind.
 */
class GroupStudentSearchAdapter(
    private val context: Context,
    private val listener: StudentSelectListener,
    private val repository: Repository,
    private val studentIdMap: Map<String, Long>
) : RecyclerView.Adapter<StudentViewHolder>() {
    /**
     * Assigning or editing this list does not refresh the rows, so whoever changes it has to
     * notify the adapter. Listener positions and updateInGroup both index into it.
     */
    var students: MutableList<Student> = ArrayList()

    override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
        val student = students[position]
        // Disabling the wrapper and the name marks students already in the group as unavailable.
        holder.studentWrapper.isEnabled = !student.isInGroup
        holder.studentName.text = student.fullName()
        holder.studentName.isEnabled = !student.isInGroup
        holder.studentGrade.text = context.getString(R.string.grade, student.grade)
        holder.studentId.text = context.getString(R.string.id, student.studentExtId)

        //If student is in group, don't allow user to add and remove background
        if (student.isInGroup) {
            holder.icon.setImageResource(R.drawable.ic_group)
            holder.iconText.text = context.getString(R.string.in_group)
            // Clear both the listener and the background, since a recycled holder may carry them
            // over from an addable row.
            holder.actionView.setOnClickListener(null)
            holder.actionView.background = null
        } else {
            // Captures the position at bind time. If rows shift without a rebind, the listener
            // gets a stale index.
            holder.actionView.setOnClickListener { listener.onStudentSelected(student, position) }
            holder.icon.setImageResource(R.drawable.ic_add)
            holder.iconText.text = context.getString(R.string.add)
            val outValue = TypedValue()
            // Resolves the theme's selectable background so the add action shows touch feedback.
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            holder.actionView.setBackgroundResource(outValue.resourceId)
        }

        // schoolId and studentExtId must both be non-null or binding throws.
        AvatarLoader.showAvatar(
            student.initials,
            student.schoolId!!,
            student.studentExtId!!,
            repository,
            context,
            holder.studentImage,
            studentIdMap
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the root layout params are resolved against it.
        val listItem = layoutInflater.inflate(R.layout.group_search_student_item, parent, false)

        return StudentViewHolder(listItem)
    }

    /**
     * Mutates that student in place; position must be a valid index into students.
     */
    fun updateInGroup(inGroup: Boolean, position: Int) {
        students[position].isInGroup = inGroup
        // Rebinds every visible row rather than just position, which also recaptures each add
        // listener with its current index.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return students.size
    }
}
