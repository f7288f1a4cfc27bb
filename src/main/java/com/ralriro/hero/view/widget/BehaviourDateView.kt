/*
 * Shows one fixed BehaviorDate as a label whose text comes from the date's toString(). The view
 * has the fixed width auto_confirm_view_width, and getDate returns that same date.
 */
package com.ralriro.hero.view.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralriro.hero.R
import com.ralriro.hero.model.BehaviorDate

class BehaviourDateView (context: Context, behaviorDate: BehaviorDate): RelativeLayout(context) {

    private lateinit var dateLabel: TextView

    private val behaviorDate: BehaviorDate = behaviorDate

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.auto_confirm_date_view, this, true)

        val viewParentWidth = context.resources.getDimensionPixelSize(R.dimen.auto_confirm_view_width)
        // LayoutParams here is RelativeLayout.LayoutParams; the width is fixed and the height
        // wraps the label.
        layoutParams = LayoutParams(viewParentWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        dateLabel = findViewById(R.id.date_label)
        dateLabel.text = behaviorDate.toString()

    }

    fun getDate(): BehaviorDate {
        return behaviorDate
    }
}
