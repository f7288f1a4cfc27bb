/*
 * Shows the messages of one ParticipantThread as chat bubbles, with a sender layout for messages
 * created by currentUserId and a receiver layout for all others. The view type from
 * getItemViewType decides which holder onCreateViewHolder builds. Binding only sets the message
 * text, through the shared MessageViewHolder base.
 */
package com.ralriro.hero.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.model.ParticipantThread
import com.ralriro.hero.repository.Repository

class MessageAdapter(
    private val participantThread: ParticipantThread,
    private val currentUserId: Int,
    private val context: Context,
    private val repository: Repository,
    private val map: Map<String, Long>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = participantThread.tracMessageList.size

    override fun getItemViewType(position: Int): Int {
        val tracMessage = participantThread.tracMessageList[position]
        // View type 0 marks the current user's own messages and 1 marks everyone else's.
        // onCreateViewHolder relies on exactly these two values.
        return if (tracMessage.createdByUserId == currentUserId) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val baseHolder = holder as MessageViewHolder
        val message = participantThread.tracMessageList[position]
        baseHolder.message.text = message.messageText
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
       return if(viewType == 0) {
           val view = LayoutInflater.from(parent.context).inflate(R.layout.sender_message_layout, parent, false)
           SenderViewHolder(view)
       } else {
           val view = LayoutInflater.from(parent.context).inflate(R.layout.receiver_message_layout, parent, false)
           ReceiverViewHolder(view)
       }
    }

    /**
     * This base class is open so both holder kinds share the message TextView, which lets
     * onBindViewHolder cast any holder to it.
     */
    open inner class MessageViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val message = view.findViewById<TextView>(R.id.message)
    }

    inner class SenderViewHolder(view: View): MessageViewHolder(view)
    inner class ReceiverViewHolder(view: View): MessageViewHolder(view)
}
