/*
 * Receives connectivity broadcasts and reports to one listener whether a Wi-Fi or mobile network
 * is connected or connecting. The listener is held in the companion object, so every receiver
 * instance shares it, and nothing is reported until it is set.
 */
package com.ralriro.hero.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import timber.log.Timber

/**
 * Monitors network connectivity and relays changes to a registered listener.
 */
class NetworkBroadcast : BroadcastReceiver() {

	/**
	 * Callback interface for connectivity state changes.
	 */
	interface ConnectivityListener {
		fun onConnectivityChanged(connected: Boolean)
	}

	companion object {
		private var listener: ConnectivityListener? = null

		fun setListener(listener: ConnectivityListener?) {
			this.listener = listener
		}
	}

	private fun isNetworkConnected(context: Context): Boolean {
		val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		val wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
		val mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
		// A null NetworkInfo for either type counts as not connected. A network that is only
		// connecting already counts as connected.
		return (wifi != null && wifi.isConnectedOrConnecting || (mobile != null && mobile.isConnectedOrConnecting))
	}

	override fun onReceive(context: Context?, intent: Intent?) {
		Timber.e("Network connectivity broadcast received")
		// With no listener set, the safe call skips the argument, so no connectivity check runs.
		// context!! throws if the broadcast arrives without a context.
		listener?.onConnectivityChanged(isNetworkConnected(context!!))
	}
}
