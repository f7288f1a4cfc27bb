/*
 * Shows BehaviorDate items in a list backed by ArrayAdapter, rendering each item's toString() text
 * in the android.R.id.text1 TextView of the given row layout.
 */
package com.ralriro.hero.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.ralriro.hero.model.BehaviorDate

class BehaviorDateAdapter(
    context: Context,
    private val layoutResId: Int,
    objects: List<BehaviorDate>
): ArrayAdapter<BehaviorDate>(context, layoutResId, objects) {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled row when one is passed in. Otherwise it inflates layoutResId without
        // attaching it, because the list attaches the row itself.
        val view = convertView ?: inflater.inflate(layoutResId, parent, false)
        val behaviorDate = getItem(position)
        val label = view.findViewById<TextView>(android.R.id.text1)
        label.text = behaviorDate!!.toString()
        return view
    }
}
