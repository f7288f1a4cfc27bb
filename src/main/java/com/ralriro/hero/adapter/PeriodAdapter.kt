/*
 * Lists class periods, each showing an icon, a name and a schedule text built in the school's time
 * zone, and hands the tapped Period to a PeriodListener.
 */
package com.ralriro.hero.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.model.Period

class PeriodAdapter(private val periodList: List<Period>,
                    private val clickListener: PeriodListener, private val schoolTimeZone: String) : RecyclerView.Adapter<PeriodViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PeriodViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.period_item, parent, false)
        return PeriodViewHolder(view)
    }

    override fun getItemCount(): Int {
        return periodList.size
    }

    override fun onBindViewHolder(holder: PeriodViewHolder, position: Int) {
        val period = periodList[position]
        // periodIcon is converted to an Int and used directly as a drawable resource id, so it
        // must hold a valid one.
        holder.classIcon.setImageResource(period.periodIcon.toInt())
        holder.periodName.text = period.name
        // The school time zone is passed through unchanged for the Period to format its own
        // schedule.
        holder.periodSchedule.text = period.getPeriodSchedule(schoolTimeZone)
        holder.periodItem.setOnClickListener { clickListener.onPeriodSelected(period) }
    }

}
