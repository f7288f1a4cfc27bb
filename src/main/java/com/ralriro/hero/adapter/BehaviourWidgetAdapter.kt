/*
 * Base adapter for behaviour code widgets: it sizes the list from behaviourList and inflates
 * behaviour_widget_item rows into BehaviourWidgetViewHolder. It leaves onBindViewHolder to
 * subclasses, which decide how each BehaviourCode fills a row.
 */
package com.ralriro.hero.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.model.BehaviourCode

abstract class BehaviourWidgetAdapter(private val behaviourList: List<BehaviourCode>):
    RecyclerView.Adapter<BehaviourWidgetViewHolder>() {

    override fun getItemCount() = behaviourList.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int):
            BehaviourWidgetViewHolder {

        val layoutInflater = LayoutInflater.from(viewGroup.context)
        val layoutView =  layoutInflater.inflate(R.layout.behaviour_widget_item, viewGroup, false)

        return BehaviourWidgetViewHolder(layoutView)
    }
}
