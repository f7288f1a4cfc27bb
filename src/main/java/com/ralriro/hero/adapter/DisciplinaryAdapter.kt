/*
 * Lists disciplinary entries with a short date, action name and notes, plus a comply button that
 * passes the row's progress bar, the whole entry and its position to a
 * DisciplinaryProgressListener. A student name given at construction is shown on every row, and
 * the label is hidden when that name is null. removeItem drops an entry and refreshes the rows
 * that moved.
 */
package com.ralriro.hero.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.model.DisciplinaryEntry
import com.ralriro.hero.util.DateUtils

class DisciplinaryAdapter(val list: MutableList<DisciplinaryEntry>,
                          private val studentName: String?,
                          private val complyClickListener: DisciplinaryProgressListener) : RecyclerView.Adapter<BehaviorViewHolder>() {

    override fun onBindViewHolder(holder: BehaviorViewHolder, p: Int) {
        val entry = list[p]
        // entryDate must follow year-month-day then 24-hour time to the second to be parsed before
        // reformatting.
        val date = DateUtils.parseDate(entry.entryDate, "yyyy-MM-dd HH:mm:ss")
        holder.date.text = DateUtils.formatShortDate(date)
        holder.behaviourTitle.text = entry.disciplinaryActionName
        holder.behaviourDescription.text = entry.notes
        // Both branches set visibility so a recycled row never keeps the previous state.
        if (studentName != null) {
            holder.studentName.visibility = View.VISIBLE
            holder.studentName.text = studentName
        } else {
            holder.studentName.visibility = View.GONE
        }
        // p is captured at bind time; removeItem's range refresh rebinds later rows so their
        // captured positions stay current.
        holder.complyBtn.setOnClickListener { complyClickListener.onComplyClicked(holder.progressBar, entry, p) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BehaviorViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.compliance_search_item, parent, false)
        return BehaviorViewHolder(view)
    }

    fun removeItem(position: Int) {
        list.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, getItemCount())
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
