/*
 * Shows one recognition's name and count as a vertical block of fixed height, with an optional
 * divider. Setup inflates the item binding, pads the block and sets its layout params; bind fills
 * it and returns the view so it can be chained.
 */
package com.ralriro.hero.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.ralriro.hero.R
import com.ralriro.hero.binding.RecognitionDetailItemBinding
import com.ralriro.hero.model.RecognitionCount

@SuppressLint("ViewConstructor")
class RecognitionCountView(
    context: Context,
    private val itemHeight: Int
): LinearLayout(context) {

    /**
     * This runs before the binding declaration; that works only because a lateinit property has no
     * initializer to reset what init assigns.
     */
    init {
        init(context)
    }

    private lateinit var binding: RecognitionDetailItemBinding

    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = RecognitionDetailItemBinding.inflate(inflater, this)

        orientation = VERTICAL

        // Width fills the parent, and height is itemHeight pixels for every item.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, itemHeight)

        val padding = context.resources.getDimensionPixelSize(R.dimen.twelve_dp)
        setPadding(padding, padding, padding, padding)
        layoutParams = params
    }

    fun bind(recognitionCount: RecognitionCount, showDivider: Boolean): RecognitionCountView {

        binding.name.text = recognitionCount.name
        binding.counter.text = recognitionCount.value.toString()
        binding.divider.visibility = if (showDivider) {
            View.VISIBLE
        } else {
            View.GONE
        }

        return this
    }
}
