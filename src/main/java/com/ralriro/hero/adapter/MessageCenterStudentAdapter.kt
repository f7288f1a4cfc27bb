/*
 * Shows message center student cards with an avatar, name and message count, and lets at most one
 * card be selected at a time. A tap updates selectedPosition, tells StudentCardListener the card
 * and its new checked state, then rebinds every row so onBindViewHolder checks only the card at
 * selectedPosition. Avatars are drawn by AvatarLoader using the repository and the map passed in.
 */
package com.ralriro.hero.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.binding.MessageCenterStudentCardBinding
import com.ralriro.hero.model.StudentCard
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.util.AvatarLoader

class MessageCenterStudentAdapter(private val context: Context,
                                  private val list: List<StudentCard>,
                                  private val listener: StudentCardListener,
                                  private val repository: Repository,
                                  private val map: Map<String, Long>) :
    RecyclerView.Adapter<MessageCenterStudentAdapter.StudentCardViewHolder>() {

    /**
     * -1 means no card is selected. A tap sets it, or clears it when that card was checked, and
     * onBindViewHolder reads it to decide which card is checked.
     */
    private var selectedPosition = -1

    inner class StudentCardViewHolder(val binding: MessageCenterStudentCardBinding) :
        RecyclerView.ViewHolder(
        binding.root
    ), View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            val selectedCard = list[adapterPosition]
            // Tapping the selected card again toggles it off
            selectedPosition = if (binding.checkLayout.isChecked) -1 else adapterPosition
            // isChecked still holds the state from before this tap, so its negation is the card's
            // new state. For example, tapping unchecked card 4 while card 2 is checked sends true,
            // and the full rebind unchecks card 2.
            listener.onStudentCardSelected(selectedCard, !binding.checkLayout.isChecked)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: StudentCardViewHolder, position: Int) {
        val card = list[position]
        AvatarLoader.showAvatar(
            card.name.initials, card.schoolId, card.studentExtId,
            repository, context, holder.binding.studentImg, map
        )
        // The count badge is visible only when the count is above zero; INVISIBLE keeps its space
        // in the layout.
        holder.binding.points.visibility = if (card.messageCount > 0) View.VISIBLE else View.INVISIBLE
        holder.binding.points.text = card.messageCount.toString()
        holder.binding.studentName.text = card.name.fullName
        // The checked state is derived from selectedPosition on every bind rather than kept in the
        // view, because holders are recycled across positions.
        holder.binding.checkLayout.isChecked = selectedPosition == position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentCardViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return StudentCardViewHolder(
            MessageCenterStudentCardBinding.inflate(
                layoutInflater, parent, false))
    }

    override fun getItemCount() = list.size
}
