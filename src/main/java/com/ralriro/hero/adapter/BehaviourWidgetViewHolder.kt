/*
 * Wraps a row view and looks up its BehaviourWidget once, so binding code can set the widget
 * without searching the view tree again.
 */
package com.ralriro.hero.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.view.widget.BehaviourWidget

class BehaviourWidgetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    public val behaviourWidget: BehaviourWidget = itemView.findViewById(R.id.behaviour_widget)

}
