/*
 * A ListView that takes every touch itself. While scrolled away from its top, it asks its parent
 * to stop intercepting, so outer containers get the drag only while the list sits at its top.
 */
package com.ralriro.hero.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.AbsListView
import android.widget.ListView

class BottomSheetListView(context: Context, attrs: AttributeSet?) : ListView(context, attrs) {

    // True when the list is scrolled away from its top, so it should keep the touch events itself
    private fun canScroll(view: AbsListView?): Boolean {
        var canScroll = false
        if (null != view && view.childCount > 0) {
            // The list is at its top when item 0 is the first visible item and its row's top is 0;
            // for example, position 0 with top -40 counts as scrolled.
            val isScrolledFromTop = view.firstVisiblePosition != 0 || view.getChildAt(0).top != 0

            val isLastVisible = isScrolledFromTop && lastVisiblePosition == view.childCount

            if (isScrolledFromTop || isLastVisible) canScroll = true
        }
        return canScroll
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true sends every gesture to this list's onTouchEvent instead of to its rows.
        return true
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (canScroll(this)) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return super.onTouchEvent(ev)
    }
}
