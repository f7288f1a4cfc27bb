/*
 * Looks up the views of one compliance row once, when the holder is created: the student name,
 * action and date labels, the comply button, and a ColorProgressBarView that ComplyAdapter passes
 * to its listener on a button tap.
 */
package com.ralriro.hero.adapter

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.view.widget.ColorProgressBarView

class ComplyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val studentName: TextView
    val complyAction: TextView
    val complyDate: TextView
    val complyButton: Button
    val progressBar: ColorProgressBarView

    init {
        studentName = itemView.findViewById(R.id.student_name)
        complyAction = itemView.findViewById(R.id.comply_action)
        complyDate = itemView.findViewById(R.id.comply_date)
        complyButton = itemView.findViewById(R.id.comply_btn)
        progressBar = itemView.findViewById(R.id.color_progress_bar)
    }

}
