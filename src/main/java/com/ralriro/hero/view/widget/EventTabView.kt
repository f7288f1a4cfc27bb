/*
 * Shows a horizontal tab with a title and a counter, and updates the counter from local
 * broadcasts. Construction inflates the layout and registers a TabUpdateReceiver, and detaching
 * from the window unregisters it. The receiver reads this tab's index and counter view through the
 * two getters.
 */
package com.ralriro.hero.view.widget

import android.content.Context
import android.content.IntentFilter
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralriro.hero.R

class EventTabView(context: Context, private val localBroadcastManager: LocalBroadcastManager, title: String, counter: String, private var tabIndex: Int): LinearLayout(context) {

    private lateinit var counterView: TextView
    private lateinit var titleView: TextView
    /**
     * Declared above init so it already exists when initViews registers it, because Kotlin runs
     * property initializers and init blocks in order.
     */
    private val tabUpdateReceiver = TabUpdateReceiver(this)

    init {
        initViews(context)
        titleView.text = title
        counterView.text = counter
    }

    fun getCounterView(): TextView {
        return counterView
    }

    fun getTabIndex(): Int {
        return tabIndex
    }

    private fun initViews(context: Context) {
        localBroadcastManager.registerReceiver(tabUpdateReceiver, IntentFilter("update_event_tab"))
        orientation = HORIZONTAL

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.event_tab_layout, this, true)

        // These lookups work only after the inflate call above attaches the layout to this view.
        counterView = findViewById(R.id.tab_count)
        titleView = findViewById(R.id.tab_title)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        localBroadcastManager.unregisterReceiver(tabUpdateReceiver)
    }
}
