/*
 * Lists EventTemplate items in a RecyclerView, each row showing the event name, the category and
 * the start time formatted in the time zone given to the adapter. A tap on a row looks up the
 * template at the holder's adapter position and hands it to the EventTemplateListener.
 */
package com.ralriro.hero.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.model.EventTemplate
import com.ralriro.hero.util.DateUtils

class EventAdapter(
    private val eventList: List<EventTemplate>,
    private val context: Context,
    val listener: EventTemplateListener,
    schoolTimeZone: String
) : RecyclerView.Adapter<EventAdapter.EventViewHolder>() {

    /**
     * This time zone identifier is given once, at construction, so every row's start time is
     * formatted in the same zone.
     */
    private val timeZone: String = schoolTimeZone

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val eventTemplate = eventList[position]
        holder.name.text = eventTemplate.eventName
        holder.category.text = eventTemplate.categoryName
        holder.date.text = DateUtils.formatTimeInZone(eventTemplate.eventStart, timeZone)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.event_list_item, parent, false)
        return EventViewHolder(view)
    }

    override fun getItemCount() = eventList.size

    inner class EventViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }
        val name = itemView.findViewById<TextView>(R.id.event_name)
        val category = itemView.findViewById<TextView>(R.id.event_category)
        val date = itemView.findViewById<TextView>(R.id.event_date)

        override fun onClick(view: View?) {
            // adapterPosition is read when the click happens, so the template matches the row's
            // current place in eventList rather than its place when it was bound.
            val eventTemplate = eventList[adapterPosition]
            listener.onEventSelected(eventTemplate)
        }
    }
}
