/*
 * Lists RecognitionCount entries in a RecyclerView, each row showing one formatted line built from
 * the entry's name and value. Every row tap calls the same SimpleCallback, without saying which
 * row was tapped.
 */
package com.ralriro.hero.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.model.RecognitionCount

class RecognitionAdapter(
    private val recognitionList: List<RecognitionCount>,
    private val listener: SimpleCallback
) : RecyclerView.Adapter<RecognitionAdapter.RecognitionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecognitionViewHolder
        = RecognitionViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.student_ui_recognition_cell, parent, false))

    override fun getItemCount() = recognitionList.size


    override fun onBindViewHolder(holder: RecognitionViewHolder, position: Int) {
        val entry = recognitionList[position]
        // The recognition_description string resource is formatted with the name first and the
        // value second, so its placeholders must expect them in that order.
        holder.recognitionCounter.text = holder.itemView.context.getString(
            R.string.recognition_description, entry.name, entry.value)
    }

    inner class RecognitionViewHolder(view: View): RecyclerView.ViewHolder(view), View.OnClickListener {
        init {
            view.setOnClickListener(this)
        }

        val recognitionCounter = view.findViewById<TextView>(R.id.recognition_counter)

        /**
         * No position or entry is read here, so the callback cannot tell rows apart.
         */
        override fun onClick(view: View?) {
            listener.onCallback()
        }
    }
}
