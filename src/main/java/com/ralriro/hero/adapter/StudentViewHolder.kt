/*
 * Holds the views of one student row, found once when the holder is built so that binding code can
 * set them without searching again. These are a photo, a wrapper layout, labels for name, grade
 * and id, and an action area with its own icon and text. Keeping these references lets a recycled
 * row be refilled cheaply during scrolling.
 */
package com.ralriro.hero.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R

class StudentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val studentImage: ImageView
    val studentWrapper: LinearLayout
    val studentName: TextView
    val studentGrade: TextView
    val studentId: TextView
    val actionView: LinearLayout
    val icon: ImageView
    val iconText: TextView

    /**
     * The non-null property types make creation throw if the inflated layout lacks any of these ids.
     */
    init {
        studentImage = itemView.findViewById(R.id.student_img)
        studentWrapper = itemView.findViewById(R.id.student_wrapper)
        studentName = itemView.findViewById(R.id.student_name)
        studentGrade = itemView.findViewById(R.id.student_grade)
        studentId = itemView.findViewById(R.id.student_id)
        actionView = itemView.findViewById(R.id.action_view)
        icon = itemView.findViewById(R.id.icon)
        iconText = itemView.findViewById(R.id.icon_text)
    }
}
