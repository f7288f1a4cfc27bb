/*
 * Lists compliance records, each showing the student's name, a short entry date and the
 * disciplinary action. Each row also has a button that hands the row's progress bar, the entry id
 * and the position to a ColorProgressListener. removeItem takes a record out of the shared list
 * and tells the RecyclerView which rows were removed and which moved.
 */
package com.ralriro.hero.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.model.ComplyStats
import com.ralriro.hero.util.DateUtils

class ComplyAdapter(private val context: Context, val list: MutableList<ComplyStats>,
                    private val complyClickListener: ColorProgressListener) : RecyclerView.Adapter<ComplyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComplyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.compliance_list_item, parent, false)
        return ComplyViewHolder(view)
    }

    override fun onBindViewHolder(holder: ComplyViewHolder, position: Int) {
        val complyStats = list[position]
        // entryDate is read as year-month-day followed by a 24-hour time to the second, then
        // reformatted as a short date.
        val date = DateUtils.parseDate(complyStats.entryDate, "yyyy-MM-dd HH:mm:ss")
        holder.studentName.text = complyStats.studentFullName()
        holder.complyDate.text = DateUtils.formatShortDate(date)
        holder.complyAction.text = complyStats.disciplinaryActionName
        // A fresh listener is set on every bind, replacing the one a recycled row held for its
        // previous record.
        holder.complyButton.setOnClickListener(this.getOnComplyActionHandler(holder, complyStats, position))
    }

    fun removeItem(position: Int) {
        list.removeAt(position) //remove the item
        notifyItemRemoved(position) //notify the adapter about the removed item
        // Rebinding the rows from this position on renews the positions captured in their click
        // handlers, which have each moved down by one.
        notifyItemRangeChanged(position, getItemCount())
    }

    override fun getItemCount(): Int {
        return list.size
    }

    private fun getOnComplyActionHandler(holder: ComplyViewHolder, complyStats: ComplyStats, position: Int): View.OnClickListener {
        // The !! throws when a record without disciplinaryEntryId is tapped.
        return View.OnClickListener { complyClickListener.onComplyClicked(holder.progressBar, complyStats.disciplinaryEntryId!!, position) }
    }

}
