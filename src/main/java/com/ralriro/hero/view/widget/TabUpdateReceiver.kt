/*
 * Updates the counter of one EventTabView from local broadcasts and ignores broadcasts aimed at
 * other tab indexes.
 */
package com.ralriro.hero.view.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import timber.log.Timber

class TabUpdateReceiver(private val eventTab: EventTabView) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Timber.d("Tab updated")

        if(intent != null) {
            // Missing extras read as 0, so an intent that carries neither extra sets the counter
            // of tab 0 to 0.
            val targetTab = intent.getIntExtra("extra_tab_index", 0)
            val count = intent.getIntExtra("extra_tab_counter", 0)

            // Only the tab whose index matches the broadcast shows the new counter
            if ( targetTab == eventTab.getTabIndex() ) {
                eventTab.getCounterView().text = count.toString()
            }
        }
    }
}
