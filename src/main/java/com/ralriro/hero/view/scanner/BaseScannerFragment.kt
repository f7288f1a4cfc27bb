/*
 * Base class for scanner fragments. On attach it casts the host context to ScannerCallbacks and
 * stores it in scannerListener. While registered, it turns each "take_picture" local broadcast
 * into a call to the subclass's onTakePictureRequested. ScannerActivity sends that broadcast after
 * a successful student lookup, so the subclass captures a picture only on request.
 */
package com.ralriro.hero.view.scanner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.view.scanner.presenter.ScannerCallbacks
import timber.log.Timber
import javax.inject.Inject

abstract class BaseScannerFragment : Fragment(), InjectableFragment {
    @Inject lateinit var localBroadcastManager: LocalBroadcastManager
    @Inject lateinit var sharedPref: AppPreferences

    lateinit var scannerListener: ScannerCallbacks

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // If the host does not implement ScannerCallbacks, the cast fails and is only logged,
            // so scannerListener stays uninitialized and any later read throws
            // UninitializedPropertyAccessException.
            scannerListener = context as ScannerCallbacks
        } catch (cce: ClassCastException) {
            Timber.e(cce)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Delivered through LocalBroadcastManager, so onReceive runs on the main thread and only sees
     * broadcasts sent inside this app.
     */
    private val takePictureReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Timber.d("request to take picture")
            onTakePictureRequested()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered here and removed in onStop; the two calls must stay paired so the receiver is
        // never left registered.
        localBroadcastManager.registerReceiver(takePictureReceiver, IntentFilter("take_picture"))
    }

    override fun onStop() {
        super.onStop()
        localBroadcastManager.unregisterReceiver(takePictureReceiver)
    }

    /**
     * Subclasses start their capture here, once for every "take_picture" broadcast received while
     * the receiver is registered.
     */
    abstract fun onTakePictureRequested()
}
