/*
 * A horizontal row inflated from behavior_submit_date whose SpinnerTextView lists the given dates
 * through a BehaviorDateAdapter. Callers set the selection by position and read back the selected
 * BehaviorDate.
 */
package com.ralriro.hero.view.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import com.ralriro.hero.R
import com.ralriro.hero.adapter.BehaviorDateAdapter
import com.ralriro.hero.model.BehaviorDate

class BehaviorDateSpinner (context: Context, datesList:List<BehaviorDate>):LinearLayout(context) {

    private var dateSpinner: SpinnerTextView? = null
    private val dates: List<BehaviorDate>? = datesList

    init{
        initView(context)
    }


    private fun initView(context: Context) {
        setOrientation(HORIZONTAL)
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.behavior_submit_date, this, true)

        // The view sets its own full-width, wrap-height params with a 16dp top margin; a parent
        // that adds it with other params replaces these.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.sixteen_dp)
        setLayoutParams(layoutParams)

        dateSpinner = findViewById(R.id.date_spinner)

        if (dates!=null){
            val dateAdapter = BehaviorDateAdapter(context, R.layout.simple_dropdown_item, dates)
            dateSpinner!!.setAdapter(dateAdapter)
        }


    }

    fun getSelectedValue(): BehaviorDate {
        // A null selectedItem, or a spinner that was not found, makes this cast throw, so call it
        // only once a date is selected.
        return dateSpinner?.selectedItem as BehaviorDate
    }

    fun setSelection(position: Int) {
        dateSpinner?.setSelection(position)
    }

}
