/*
 * Holds the four text views of a behavior history row. They are looked up by id once, when the
 * holder is built, so each bind reuses them without calling findViewById again.
 */
package com.ralriro.hero.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R

class BehaviourHistoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    val mDate: TextView = itemView.findViewById(R.id.date)
    val mTitle: TextView = itemView.findViewById(R.id.behaviour_title)
    val mDescription: TextView = itemView.findViewById(R.id.behaviour_description)
    val mPoints: TextView = itemView.findViewById(R.id.behaviour_points)
}
