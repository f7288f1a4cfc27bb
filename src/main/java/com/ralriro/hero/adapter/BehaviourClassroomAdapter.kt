/*
 * Shows behaviour codes as rows that the user toggles on and off, keeping the selection in
 * checkedBehaviours keyed by adapter position. The click handler updates that selection and then
 * calls the BehaviourClickListener. onBindViewHolder reads the selection to choose between a plain
 * view and a checked view showing the icon passed in. The click handler does not notify the
 * adapter itself, so a row shows its new state only once it is rebound.
 */
package com.ralriro.hero.adapter

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.model.BehaviourCode
import com.ralriro.hero.view.widget.CheckableLinearLayout

class BehaviourClassroomAdapter(
    private val behaviorList: List<BehaviourCode>,
    private val clickListener: BehaviourClickListener,
    private val checkedIconRes: Int
) : RecyclerView.Adapter<BehaviourClassroomAdapter.BehaviourViewHolder>() {

    /**
     * Keys are positions in behaviorList and an absent key means unchecked, so the selection only
     * lines up with the items while that list keeps its order; being a public var, callers may
     * also replace it wholesale.
     */
    var checkedBehaviours = SparseArray<BehaviourCode>()

    interface BehaviourClickListener {
        fun onItemClick(index: Int, view: View)
    }

    inner class BehaviourViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        val icon: ImageView = view.findViewById(R.id.behavior_img)
        val name: TextView = view.findViewById(R.id.behavior_name)
        val nameChecked: TextView = view.findViewById(R.id.behavior_name_checked)
        val checkImage: ImageView = view.findViewById(R.id.behavior_check)
        val wrapper: CheckableLinearLayout = view.findViewById(R.id.behavior_wrapper)
        val item: RelativeLayout = view.findViewById(R.id.behavior_item)
        val checkedView: RelativeLayout = view.findViewById(R.id.checked_view)

        init {
            // The checked icon is the same for every row, so it is set once per holder here rather
            // than on every bind.
            checkImage.setImageResource(checkedIconRes)
            view.setOnClickListener(this)
        }

        // Toggles the selection of the clicked behaviour before notifying the listener
        override fun onClick(view: View) {
            // A present key toggles off and an absent one toggles on: the first tap on row 3
            // appends (3, behaviorList[3]), and a second tap removes key 3.
            if (checkedBehaviours.get(adapterPosition) != null) {
                checkedBehaviours.remove(adapterPosition)
            } else {
                checkedBehaviours.append(adapterPosition, behaviorList[adapterPosition])
            }
            clickListener.onItemClick(adapterPosition, view)
        }
    }

    override fun onBindViewHolder(holder: BehaviourViewHolder, i: Int) {
        val code = behaviorList[i]
        val name = code.displayName()

        holder.icon.setImageResource(code.behaviorIcon)
        holder.name.text = name
        holder.nameChecked.text = name
        // isChecked is set first because the two visibility lines below read it back, keeping
        // exactly one of checkedView and item visible.
        holder.wrapper.isChecked = checkedBehaviours.get(i) != null
        holder.checkedView.visibility = if(holder.wrapper.isChecked) View.VISIBLE else View.GONE
        holder.item.visibility = if(holder.wrapper.isChecked) View.GONE else View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BehaviourViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.behavior_classroom_item, parent, false)
        return BehaviourViewHolder(view)
    }

    override fun getItemCount(): Int {
        return behaviorList.size
    }


}
