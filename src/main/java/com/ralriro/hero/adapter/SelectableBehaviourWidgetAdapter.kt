/*
 * Shows behaviour codes as equally sized widgets; the base BehaviourWidgetAdapter receives the
 * same list, and this subclass replaces its view creation and binding. The selection is kept
 * outside the adapter, in SelectedBehaviourCodes, where other code can read it.
 */
package com.ralriro.hero.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralriro.hero.R
import com.ralriro.hero.state.SelectedBehaviourCodes
import com.ralriro.hero.model.BehaviourCode

/**
 * Gives every item a fixed size and mirrors each widget's checked state into the shared
 * SelectedBehaviourCodes.
 */
class SelectableBehaviourWidgetAdapter(private val behaviourList: List<BehaviourCode>) :
    BehaviourWidgetAdapter(behaviourList) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BehaviourWidgetViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.behaviour_widget_item, viewGroup, false)
        // getDimensionPixelSize converts each dimen to whole pixels for the screen density,
        // rounding so that a nonzero size never drops below one pixel.
        val height: Int = view.context.resources.getDimensionPixelSize(R.dimen.behaviour_widget_size_height)
        val width: Int = view.context.resources.getDimensionPixelSize(R.dimen.behaviour_widget_size_width)
        // These fixed pixel sizes from dimens replace the inflated layout params, so every cell
        // gets the same size whatever the parent is.
        view.layoutParams = ViewGroup.LayoutParams(width, height)
        return BehaviourWidgetViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: BehaviourWidgetViewHolder, i: Int) {
        // i is the adapter position, and the list is only read by index here.
        val code: BehaviourCode = behaviourList[i]
        viewHolder.behaviourWidget.setBehaviourCode(code)
        // A new listener on each bind ties the click to the code this holder currently shows.
        viewHolder.behaviourWidget.setOnClickListener(BehaviourWidgetClickListener(viewHolder, code))
    }

    /**
     * Holds the holder rather than the widget, so isChecked is read from whatever widget the
     * holder owns when the click arrives.
     */
    internal class BehaviourWidgetClickListener(private val viewHolder: BehaviourWidgetViewHolder, private val code: BehaviourCode) : View.OnClickListener {
        // Keeps the shared selection in step with the widget's checked state
        override fun onClick(view: View) {
            // SelectedBehaviourCodes follows the widget's state at click time instead of toggling
            // on its own.
            if (viewHolder.behaviourWidget.isChecked) {
                SelectedBehaviourCodes.add(code)
            } else {
                SelectedBehaviourCodes.remove(code)
            }
        }
    }
}
