/*
 * Backs a list of BehaviourWidget rows over a mutable list shared with the parent adapter, with
 * insert and remove calls that redraw the whole list and an optional listener for taps.
 */
package com.ralriro.hero.adapter

import android.view.View
import com.ralriro.hero.model.BehaviourCode

class BehaviourListAdapter(private val behaviourList: MutableList<BehaviourCode>,
                           private val listener: BehaviourSelectListener?) : BehaviourWidgetAdapter(behaviourList) {

    fun insertBehaviour(behaviourCode: BehaviourCode, position: Int) {
        // Positions past the end go to the end, e.g. position 9 on a 4-item list inserts at 4;
        // negative positions are not clamped.
        val clampPosition = if (position > behaviourList.size) behaviourList.size else position
        behaviourList.add(clampPosition, behaviourCode)
        this.notifyDataSetChanged()
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty.
     */
    val firstBehaviour: BehaviourCode
        get() = behaviourList[0]

    override fun onBindViewHolder(viewHolder: BehaviourWidgetViewHolder, position: Int) {
        val code: BehaviourCode = behaviourList[position]
        viewHolder.behaviourWidget.setBehaviourCode(code)
        viewHolder.behaviourWidget.setCanCheck(false)
        if (listener != null) {
            // The handler captures the position at bind time; notifyDataSetChanged after each
            // insert or remove rebinds rows so these captured positions are renewed.
            viewHolder.behaviourWidget.setOnClickListener(View.OnClickListener { v -> listener.onBehaviourSelected(behaviourList[position], position) })
        }
    }

    fun removeBehaviour(index: Int) {
        behaviourList.removeAt(index)
        this.notifyDataSetChanged()
    }

    /**
     * An item's id is its position, so ids shift whenever items are inserted or removed before it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
