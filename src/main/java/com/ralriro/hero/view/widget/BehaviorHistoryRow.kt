/*
 * Shows one student behavior history entry as a table row. Setup inflates the cells and pads the
 * row; bind fills them from one entry and returns the row so it can be chained.
 */
package com.ralriro.hero.view.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TableRow
import com.ralriro.hero.R
import com.ralriro.hero.binding.HistoryTableCellBinding
import com.ralriro.hero.model.StudentBehaviorHistory
import com.ralriro.hero.util.DateUtils

class BehaviorHistoryRow(context: Context): TableRow(context) {

    init {
        init(context)
    }

    private lateinit var binding: HistoryTableCellBinding

    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = HistoryTableCellBinding.inflate(inflater, this)

        val padding = context.resources.getDimensionPixelSize(R.dimen.table_cell_padding)
        setPadding(padding, padding, padding, padding)
    }

    fun bind(studentBehaviorHistory: StudentBehaviorHistory): BehaviorHistoryRow {

        // INVISIBLE rather than GONE keeps the icon's space, so the other cells stay in place.
        binding.notesIcon.visibility = if (studentBehaviorHistory.entryNotes.isEmpty()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        val date = DateUtils.formatLongDate(DateUtils.parseDate(studentBehaviorHistory.entryDate, "yyyy-MM-dd HH:mm:ss"))
        binding.date.text = date

        binding.track.text = studentBehaviorHistory.codeName

        // Shows the first disciplinary entry's merit value, or blank when the list is null or
        // empty or the value is null.
        binding.points.text = studentBehaviorHistory.disciplinaryEntries?.getOrNull(0)?.meritValue?.toString() ?: ""

        return this
    }
}
