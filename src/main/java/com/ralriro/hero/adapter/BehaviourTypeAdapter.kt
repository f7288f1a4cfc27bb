/*
 * Shows one row per key in a SparseArray of behaviour code groups, each row holding a heading and
 * a nested horizontal list of that group's codes. onBindViewHolder maps the row position to a key
 * with keyAt, builds a fresh SelectableBehaviourWidgetAdapter for the group's codes and picks the
 * heading text from the key.
 */
package com.ralriro.hero.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.model.BehaviourCode

class BehaviourTypeAdapter(private val context: Context, private val behaviourGroups: SparseArray<List<BehaviourCode>>) :
    RecyclerView.Adapter<BehaviourTypeViewHolder>() {

    override fun getItemCount(): Int {
        return behaviourGroups.size()
    }

    override fun onBindViewHolder(itemRow: BehaviourTypeViewHolder, position: Int) {
        // SparseArray keeps its keys in ascending order, so position 0 is the smallest key, e.g.
        // keys {1, 3} give row 0 for key 1 and row 1 for key 3.
        val behaviourCodes = behaviourGroups[behaviourGroups.keyAt(position)].toList()


        val behaviourType = behaviourGroups.keyAt(position)

        val behaviourAdapter = SelectableBehaviourWidgetAdapter(behaviourCodes)
        itemRow.behaviourList.setHasFixedSize(true)
        val spacing = context.resources.getDimensionPixelSize(R.dimen.eight_dp)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        itemRow.behaviourList.layoutManager = layoutManager
        // Rows are recycled, so the count check stops each rebind from adding another spacing
        // decoration.
        if (itemRow.behaviourList.itemDecorationCount == 0) itemRow.behaviourList.addItemDecoration(ItemSpacingDecoration(0, spacing))
        itemRow.behaviourList.adapter = behaviourAdapter
        // Only keys 1 to 4 set a heading; any other key sets no text here.
        when (behaviourType) {
            1 -> itemRow.typeText.text = context.getString(R.string.positive)
            2 -> itemRow.typeText.text = context.getString(R.string.negative)
            3 -> itemRow.typeText.text = context.getString(R.string.neutral)
            4 -> itemRow.typeText.text = context.getString(R.string.tardy)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BehaviourTypeViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.behaviour_list_item, viewGroup, false)
        return BehaviourTypeViewHolder(view)
    }

}
