/*
 * Caches one student search row's views, looking each up by id once. StudentSearchAdapter fills
 * the image and labels, toggles the points and in-event views, and puts the click handler on the
 * wrapper layout.
 */
package com.ralriro.hero.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R

class StudentSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val studentImage = itemView.findViewById<ImageView>(R.id.student_img)
    val studentName = itemView.findViewById<TextView>(R.id.student_name)
    val studentGrade = itemView.findViewById<TextView>(R.id.student_grade)
    val studentId = itemView.findViewById<TextView>(R.id.student_id)
    val points = itemView.findViewById<TextView>(R.id.points)
    val studentWrapper = itemView.findViewById<LinearLayout>(R.id.student_wrapper)
    val inEventView = itemView.findViewById<LinearLayout>(R.id.action_view)
}
