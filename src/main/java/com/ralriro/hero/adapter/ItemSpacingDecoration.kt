/*
 * Adds spacing around RecyclerView items, giving each side half of the configured vertical or
 * horizontal spacing.
 */
package com.ralriro.hero.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration(private val verticalSpacing: Int) : RecyclerView.ItemDecoration() {
    /**
     * Stays 0 with the one-argument constructor, which turns off the side spacing below.
     */
    private var horizontalSpacing = 0

    constructor(verticalSpacing: Int, horizontalSpacing: Int) : this(verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing
    }

    /**
     * Every item gets half the vertical spacing on top, and all but the last also get half on the
     * bottom, e.g. 16 gives 8 and 8, while the last item gets only 8 on top. Side spacing applies
     * only when above 0: several items get half on both sides, and a single item gets it on the
     * left only. The !! throws if no layout manager is set.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition: Int = parent.getChildAdapterPosition(view)
        val lm: RecyclerView.LayoutManager = parent.layoutManager!!
        if (adapterPosition == lm.itemCount - 1) {
            outRect.top = verticalSpacing / 2
        } else {
            outRect.top = verticalSpacing / 2
            outRect.bottom = verticalSpacing / 2
        }
        if (horizontalSpacing > 0) {
            if (lm.itemCount > 1) {
                outRect.left = horizontalSpacing / 2
                outRect.right = horizontalSpacing / 2
            } else if (lm.itemCount == 1) {
                outRect.left = horizontalSpacing / 2
            }
        }
    }
}
