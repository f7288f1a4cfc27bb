/*
 * Shows StudentCard items as RecyclerView cards with name, grade, external id, formatted points
 * and an avatar. Avatar loading is handed to AvatarLoader, together with the repository, the
 * context and the String-to-Long map passed into the adapter. A tap reports the card at the
 * holder's current adapter position to the StudentCardListener.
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
import com.ralriro.hero.model.StudentCard
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.util.AvatarLoader

class StudentCardAdapter(
    private val context: Context,
    private val list: List<StudentCard>,
    private val listener: StudentCardListener,
    private val repository: Repository,
    private val map: Map<String, Long>
) : RecyclerView.Adapter<StudentCardAdapter.StudentCardViewHolder>() {

    override fun onBindViewHolder(holder: StudentCardViewHolder, position: Int) {
        val studentCard = list[position]
        holder.studentName.text = studentCard.name.fullName
        // The grade and id labels come from formatted string resources, with grade and
        // studentExtId inserted into the grade and id templates.
        holder.studentGrade.text = context.getString(R.string.grade, studentCard.grade)
        holder.studentId.text = context.getString(R.string.id, studentCard.studentExtId)
        holder.points.text = studentCard.points.formattedPoints()
        // AvatarLoader gets the initials, schoolId and studentExtId along with this row's
        // ImageView, the repository, the context and the map. What appears in the view is decided
        // there.
        AvatarLoader.showAvatar(
            studentCard.name.initials,
            studentCard.schoolId,
            studentCard.studentExtId,
            repository,
            context,
            holder.studentImage,
            map)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentCardViewHolder
        = StudentCardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.student_card_item, parent, false))

    override fun getItemCount() = list.size

    inner class StudentCardViewHolder(view: View): RecyclerView.ViewHolder(view), View.OnClickListener {
        init {
            view.setOnClickListener(this)
        }

        val studentImage = view.findViewById<ImageView>(R.id.student_img)
        val studentName = view.findViewById<TextView>(R.id.student_name)
        val studentGrade = view.findViewById<TextView>(R.id.student_grade)
        val studentId = view.findViewById<TextView>(R.id.student_id)
        val points = view.findViewById<TextView>(R.id.points)

        override fun onClick(view: View?) {
            val studentCard = list[adapterPosition]
            // The second argument is always false for taps coming from this adapter.
            listener.onStudentCardSelected(studentCard, false)
        }
    }
}
