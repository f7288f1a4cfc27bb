/*
 * Shows a multi-select student grid whose first row is a "select all" header and whose other rows
 * are student tiles, told apart by getItemViewType and built in onCreateViewHolder. Tapping a tile
 * toggles its position in selectedStudents and reports the tap to SelectionListener. The adapter
 * sends no notify call itself; the checked look comes from onBindViewHolder reading
 * selectedStudents. The header only forwards its select_all view to onSelectAllClick.
 */
package com.ralriro.hero.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.model.Student
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.util.AvatarLoader
import com.ralriro.hero.view.widget.CheckableLinearLayout

class StudentSelectionAdapter(private val context: Context,
                              private val studentList: List<Student>,
                              private val schoolId: Int,
                              private val clickListener: SelectionListener,
                              private val repository: Repository,
                              private val map: Map<String, Long>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val addViewType = 1
    private val studentViewType = 2
    /**
     * Maps an adapter position to the Student at that position, and a position is present exactly
     * when its tile is checked. The setter is private, so outside code can read the array but
     * cannot replace it with another one.
     */
    var selectedStudents = SparseArray<Student>()
        private set

    val students: List<Student>
        get() = studentList

    inner class StudentViewHolder(view: View):
        RecyclerView.ViewHolder(view), View.OnClickListener{

        val image: ImageView = view.findViewById(R.id.student_img)
        val name: TextView = view.findViewById(R.id.student_name)
        val points: TextView = view.findViewById(R.id.student_points)
        val item: RelativeLayout = view.findViewById(R.id.classroom_item)
        val checkedView: RelativeLayout = view.findViewById(R.id.checked_view)
        val nameChecked: TextView = view.findViewById(R.id.student_name_checked)
        val wrapper: CheckableLinearLayout = view.findViewById(R.id.student_wrapper)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // A first tap appends the entry and a second tap removes it, so tapping position 3
            // twice leaves it unselected. SparseArray.append behaves like put when the key is not
            // the largest.
            if(selectedStudents.get(adapterPosition) != null) {
                selectedStudents.remove(adapterPosition)
            }
            else {
                selectedStudents.append(adapterPosition, studentList[adapterPosition])
            }
            clickListener.onStudentClick(adapterPosition, view)
        }
    }

    inner class AddStudentViewHolder(view: View):
        RecyclerView.ViewHolder(view), View.OnClickListener{

        val selectAll: TextView = view.findViewById(R.id.select_all)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            clickListener.onSelectAllClick(selectAll)
        }
    }

    // The first row is the "select all" header
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> addViewType
            else -> studentViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is StudentViewHolder) {
            // Student rows index studentList by adapter position directly, and the same index is
            // the key checked in selectedStudents.
            val student = studentList[position]
            val formattedPoints = student.formattedPoints()
            holder.name.text = student.displayName
            holder.nameChecked.text = student.displayName
            holder.points.text = formattedPoints
            holder.points.visibility = if (formattedPoints.isEmpty()) View.GONE else View.VISIBLE
            // studentExtId must be non-null for every student shown in a tile.
            AvatarLoader.showAvatar(student.initials, schoolId, student.studentExtId!!,
                repository, context, holder.image, map)
            // Checked tiles show checkedView, which carries the name, and hide item; unchecked
            // tiles do the reverse, so exactly one of the two layouts is visible in each row.
            holder.wrapper.isChecked = selectedStudents.get(position) != null
            holder.checkedView.visibility =
                if(holder.wrapper.isChecked) View.VISIBLE else View.GONE
            holder.item.visibility =
                if(holder.wrapper.isChecked) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return if(viewType == addViewType) {
            val layoutView = layoutInflater.inflate(R.layout.add_student_classroom_item, parent, false)
            AddStudentViewHolder(layoutView)
        } else {
            val layoutView = layoutInflater.inflate(R.layout.multi_student_classroom_item, parent, false)
            StudentViewHolder(layoutView)
        }
    }

    override fun getItemCount() = studentList.size

    interface SelectionListener {
        fun onSelectAllClick(selectedAll: TextView)

        fun onStudentClick(position: Int, selectedView: View)
    }
 }
