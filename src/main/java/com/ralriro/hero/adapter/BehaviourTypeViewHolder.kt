/*
 * Holds the heading text and the nested behaviour list of one group row, both looked up once when
 * the row view is created.
 */
package com.ralriro.hero.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R

class BehaviourTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val typeText: TextView = itemView.findViewById(R.id.behaviour_type)
    val behaviourList: RecyclerView = itemView.findViewById(R.id.behaviour_list)
}
