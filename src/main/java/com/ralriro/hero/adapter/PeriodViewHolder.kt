/*
 * Holds the views of one period row, looked up once at creation: icon, name and schedule labels,
 * and the layout PeriodAdapter makes clickable.
 */
package com.ralriro.hero.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R

class PeriodViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val classIcon: ImageView = view.findViewById(R.id.class_icon)
    val periodName: TextView = view.findViewById(R.id.period)
    val periodSchedule: TextView = view.findViewById(R.id.schedule)
    val periodItem: RelativeLayout = view.findViewById(R.id.period_item)

}
