/*
 * Keeps a mutable list of groups in step with its RecyclerView: addGroup, removeGroup and
 * updateGroup each change groupList and then send the matching notify call. Each bound row
 * forwards taps to GroupActionListener with its group and the position it was bound at: the more
 * button goes to onGroupLongPressed and the row body goes to onGroupSelected.
 */
package com.ralriro.hero.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.model.Group

class GroupAdapter(private val groupList: MutableList<Group>,
                   private val listener: GroupActionListener): RecyclerView.Adapter<GroupViewHolder>() {

    fun addGroup(group: Group) {
        groupList.add(group)
        notifyItemInserted(groupList.size - 1)
    }

    fun removeGroup(position: Int) {
        groupList.removeAt(position)
        notifyItemRemoved(position)
        // The click lambdas capture the position at bind time, so rows from the removed index
        // onward are rebound to pick up their new positions. For example, removing index 1 of 4
        // rebinds the rows starting at index 1.
        notifyItemRangeChanged(position, groupList.size)
    }

    fun updateGroup(group: Group, position: Int) {
        groupList[position] = group
        notifyItemChanged(position)
    }

    override fun getItemCount() = groupList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val layoutView = layoutInflater.inflate(R.layout.group_item, parent, false)
        return GroupViewHolder(layoutView)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {

        val group = groupList[position]
        holder.nameText.text = group.name
        holder.moreButton.setOnClickListener {
            listener.onGroupLongPressed(group, position)
        }

        holder.itemLayout.setOnClickListener {
            listener.onGroupSelected(group, position)
        }
    }
}
