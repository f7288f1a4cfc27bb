/*
 * Caches the views of one behaviour row in a RecyclerView. It looks each view up by id once, when
 * the holder is built, so binding code can fill the texts, the button and the progress bar without
 * repeated findViewById calls.
 */
package com.ralriro.hero.adapter

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.view.widget.ColorProgressBarView

class BehaviorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val date = itemView.findViewById<TextView>(R.id.date)
    val behaviourTitle = itemView.findViewById<TextView>(R.id.behaviour_title)
    val behaviourDescription = itemView.findViewById<TextView>(R.id.behaviour_description)
    val complyBtn = itemView.findViewById<Button>(R.id.comply_btn)
    val progressBar = itemView.findViewById<ColorProgressBarView>(R.id.color_progress_bar)
    val studentName = itemView.findViewById<TextView>(R.id.student_name)
}
