/*
 * Lists message threads, one thread_item_layout row each, showing the student, participant, last
 * message date and thread info, plus an unread indicator. Each row holder registers itself as its
 * own click listener and hands the thread at its current adapter position to
 * ParticipantThreadListener. The list is only read here, never changed.
 */
package com.ralriro.hero.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.model.ParticipantThread

class ParticipantThreadAdapter(
    val participantThreadList: List<ParticipantThread>,
    val listener: ParticipantThreadListener): RecyclerView.Adapter<ParticipantThreadAdapter.ParticipantThreadViewHolder>() {

    inner class ParticipantThreadViewHolder(view: View): RecyclerView.ViewHolder(view),
    View.OnClickListener{

        init {
            // This init block runs before the view properties below are assigned. That works
            // because onClick reads only the list and adapterPosition, not those views.
            view.setOnClickListener(this)
        }

        val messageDate: TextView = view.findViewById(R.id.message_date)
        val studentName: TextView = view.findViewById(R.id.student_name)
        val indicator: ImageView = view.findViewById(R.id.indicator)
        val participantName: TextView = view.findViewById(R.id.participant_name)
        val threadInfo: TextView = view.findViewById(R.id.thread_info)

        override fun onClick(view: View) {
            val selectedThread = participantThreadList[adapterPosition]
            listener.onThreadClick(selectedThread)
        }
    }

    override fun onBindViewHolder(holder: ParticipantThreadViewHolder, position: Int) {
        val participantThread = participantThreadList[position]
        // The indicator is hidden with INVISIBLE rather than GONE, so rows keep the same layout
        // whether or not the thread has unread messages; an unread count of 0 hides it.
        holder.indicator.visibility =
            if (participantThread.threadUnreadMessageCount > 0) View.VISIBLE else View.INVISIBLE
        holder.studentName.text = participantThread.studentName
        holder.messageDate.text = participantThread.lastMessageDateTime
        holder.participantName.text = participantThread.participantName
        holder.threadInfo.text = participantThread.threadInformation
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantThreadViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val layoutView = layoutInflater.inflate(R.layout.thread_item_layout, parent, false)
        return ParticipantThreadViewHolder(layoutView)
    }

    override fun getItemCount() = participantThreadList.size
}
