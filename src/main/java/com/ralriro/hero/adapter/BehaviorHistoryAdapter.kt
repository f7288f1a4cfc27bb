/*
 * Shows a read-only list of BehaviorHistory entries through BehaviourHistoryViewHolder, with one
 * inflated student_behavior_history row per entry. Each bind copies the entry's name, description,
 * date and points into that row's text views.
 */
package com.ralriro.hero.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.model.BehaviorHistory

class BehaviorHistoryAdapter(private val list: List<BehaviorHistory>):
    RecyclerView.Adapter<BehaviourHistoryViewHolder>(){

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: BehaviourHistoryViewHolder, position: Int) {
        val behavior = list[position]
        holder.mTitle.text = behavior.name
        holder.mDescription.text = behavior.description
        holder.mDate.text = behavior.date
        // Points must be non-null here. The badge is visible only for positive values, and
        // INVISIBLE keeps its space so rows stay aligned; for example, 0 points hides the badge
        // while its text is still set to "0".
        holder.mPoints.visibility = if(behavior.points!! > 0) View.VISIBLE else View.INVISIBLE
        holder.mPoints.text = "${behavior.points!!}"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BehaviourHistoryViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val layoutView = layoutInflater.inflate(R.layout.student_behavior_history, parent, false)
        return BehaviourHistoryViewHolder(layoutView)
    }
}
