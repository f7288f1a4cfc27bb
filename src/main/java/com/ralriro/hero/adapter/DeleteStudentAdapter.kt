/*
 * Lists students for deletion with a tap-to-toggle selection. A tap adds or removes the row in
 * selectedStudents, rebinds that row and then calls the listener. Selection is keyed by row
 * position, so it refers to entries of the current students list. Binding shows the remove icon
 * only on selected rows and hands the avatar to AvatarLoader.
 */
package com.ralriro.hero.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.model.Student
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.util.AvatarLoader

class DeleteStudentAdapter(
    private val context: Context,
    private val listener: OnSelectionChangeListener,
    var students: List<Student>,
    private val schoolId: Int,
    private val repository: Repository,
    private val studentIdMap: Map<String, Long>
) : RecyclerView.Adapter<DeleteStudentAdapter.DeleteStudentHolder>() {
    /**
     * Maps a row position to the student picked there; a key exists only while that row is
     * selected.
     */
    val selectedStudents = HashMap<Int, Student>()

    override fun onBindViewHolder(holder: DeleteStudentHolder, position: Int) {
        val student = students[position]
        holder.nameText.text = student.fullName()
        holder.gradeText.text = context.getString(R.string.grade, student.grade)
        holder.idText.text = context.getString(R.string.id, student.studentExtId)

        // Holders are recycled, so unselected rows must clear the drawable or they could keep the
        // icon from an earlier selected row.
        if (selectedStudents.containsKey(position)) {
            holder.iconView.setImageResource(R.drawable.ic_remove)
        } else {
            holder.iconView.setImageDrawable(null)
        }

        val initials = student.initials
        // The `!!` means studentExtId must be non-null for every listed student, or binding
        // throws.
        AvatarLoader.showAvatar(initials, schoolId, student.studentExtId!!, repository, context, holder.studentImage, studentIdMap)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeleteStudentHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val listItem = layoutInflater.inflate(R.layout.group_delete_student_item, parent, false)

        return DeleteStudentHolder(listItem)
    }

    override fun getItemCount(): Int {
        return students.size
    }

    inner class DeleteStudentHolder(listItem: View) : RecyclerView.ViewHolder(listItem), View.OnClickListener {
        val studentImage = listItem.findViewById<ImageView>(R.id.student_img)
        val nameText = listItem.findViewById<TextView>(R.id.student_name)
        val gradeText = listItem.findViewById<TextView>(R.id.student_grade)
        val idText = listItem.findViewById<TextView>(R.id.student_id)
        val iconView = listItem.findViewById<ImageView>(R.id.icon)

        init {
            listItem.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Toggle by position: tapping row 3 once stores students[3] under key 3, and a second
            // tap removes key 3.
            if (selectedStudents[adapterPosition] != null) {
                selectedStudents.remove(adapterPosition)
            } else {
                selectedStudents[adapterPosition] = students[adapterPosition]
            }
            // Rebinding just this row flips its icon, and the listener runs after the map is
            // updated so it sees the new selection.
            notifyItemChanged(adapterPosition)
            listener.onSelectionChanged()
        }
    }

    interface OnSelectionChangeListener {
        fun onSelectionChanged()
    }
}
