package com.ralriro.hero.view.scanner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.view.scanner.presenter.ScannerCallbacks
import javax.inject.Inject

abstract class BaseScannerFragment : Fragment(), InjectableFragment {
    @Inject lateinit var localBroadcastManager: b.o.a.a
    @Inject lateinit var sharedPref: AppPreferences

    lateinit var scannerListener: ScannerCallbacks

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If the host does not implement ScannerCallbacks, the failure is only logged and
        // scannerListener stays uninitialised, so any later use throws.
        try {
            scannerListener = context as ScannerCallbacks
        } catch (cce: ClassCastException) {
            k.a.a.c(cce)
        }
    }

    override fun a1(savedInstanceState: Bundle?) {
        super.a1(savedInstanceState)
        l2(true)
    }

    /**
     * Fires on the "take_picture" broadcast that ScannerActivity sends after a successful scan.
     */
    private val takePictureReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            k.a.a.e("request to take picture")
            onTakePictureRequested()
        }
    }

    override fun u1() {
        super.u1()
        // Registered here and removed in x1; the two calls must stay paired so the receiver is
        // never left registered.
        localBroadcastManager.c(takePictureReceiver, IntentFilter("take_picture"))
    }

    override fun x1() {
        super.x1()
        localBroadcastManager.e(takePictureReceiver)
    }

    abstract fun onTakePictureRequested()
}
