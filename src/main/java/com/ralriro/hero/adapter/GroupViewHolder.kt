/*
 * Holds the views of one group row, namely its name text, its outer layout and a more button, each
 * looked up once when the row view is created.
 */
package com.ralriro.hero.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R

class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val moreButton = itemView.findViewById<ImageView>(R.id.more_btn)
    val itemLayout = itemView.findViewById<RelativeLayout>(R.id.group_item)
    val nameText = itemView.findViewById<TextView>(R.id.group_name)
}
