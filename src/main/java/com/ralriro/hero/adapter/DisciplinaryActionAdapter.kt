/*
 * Binds a fixed list of StudentDisciplinaryAction items to RecyclerView rows, showing each
 * action's name and short entry date and marking it as due today or overdue. Tapping a row passes
 * the action at that row's adapter position to the StudentDisciplinaryActionListener.
 */
package com.ralriro.hero.adapter

import android.text.format.DateUtils as AndroidDateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.model.StudentDisciplinaryAction
import com.ralriro.hero.util.DateUtils
import java.util.Date

class DisciplinaryActionAdapter(
    private val actionList: List<StudentDisciplinaryAction>,
    private val listener: StudentDisciplinaryActionListener
): RecyclerView.Adapter<DisciplinaryActionAdapter.ActionViewHolder>() {

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        val action = actionList[position]
        holder.actionTitle.text = action.name
        // entryDate must match the pattern yyyy-MM-dd HH:mm:ss. The parsed Date feeds both the
        // short date label and the today and overdue checks below.
        val date = DateUtils.parseDate(action.entryDate, "yyyy-MM-dd HH:mm:ss")
        val shortDate = DateUtils.formatShortDate(date)
        holder.actionDate.text = shortDate
        holder.todayLbl.visibility = if(AndroidDateUtils.isToday(date!!.time))
            View.VISIBLE else View.GONE
        // A row is overdue only when its date is not today and is already in the past. So an
        // action due earlier today shows the today label, and a row never shows both labels.
        holder.overdueLbl.visibility =
            if(!AndroidDateUtils.isToday(date.time) && Date().after(date))
                View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder
        = ActionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.student_ui_actions_cell, parent, false))

    override fun getItemCount() = actionList.size

    inner class ActionViewHolder(view: View): RecyclerView.ViewHolder(view), View.OnClickListener {
        init {
            view.setOnClickListener(this)
        }

        val actionTitle = view.findViewById<TextView>(R.id.action_title)
        val actionDate = view.findViewById<TextView>(R.id.action_date)
        val todayLbl = view.findViewById<TextView>(R.id.today_lbl)
        val overdueLbl = view.findViewById<TextView>(R.id.overdue_lbl)

        override fun onClick(view: View?) {
            // adapterPosition is read at tap time, so the action passed on matches the row's
            // current position in actionList.
            listener.onDisciplinaryAction(actionList[adapterPosition])
        }

    }
}
