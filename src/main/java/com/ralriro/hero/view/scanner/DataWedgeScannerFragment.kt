/*
 * Takes barcodes from the device's DataWedge service instead of a camera. On view creation it
 * registers for scanner-status notifications and sends broadcast commands that create and
 * configure a profile for this package with intent output. While resumed, a broadcast receiver
 * turns each matching scan intent into a displayed code and an onCodeScanned call. Every command
 * is a one-way broadcast, so nothing waits for a reply. onPause unregisters the receiver and the
 * status notification.
 */
package com.ralriro.hero.view.scanner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralriro.hero.R
import timber.log.Timber

class DataWedgeScannerFragment : BaseScannerFragment() {

    lateinit var mScannedCode: TextView

    /**
     * The filter admits several actions, but only the scan-output action is handled, so
     * notifications and command results are ignored. Any exception raised while handling a scan is
     * logged instead of propagating.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            if (action == "com.zebra.datacapture1.ACTION") {
                try {
                    handleScanIntent(intent)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }
    }

    /**
     * Sends three broadcasts in order: create the profile by name, associate this package and all
     * its activities, then enable intent output. The last two reuse profileConfig, with
     * PLUGIN_CONFIG removed for the first SET_CONFIG and set to the intent plugin for the second.
     */
    private fun createDataWedgeProfile() {
        sendDataWedgeString(
            "com.symbol.datawedge.api.ACTION",
            "com.symbol.datawedge.api.CREATE_PROFILE",
            "HeroApp"
        )

        val profileConfig = Bundle()
        profileConfig.putString("PROFILE_NAME", "HeroApp")
        profileConfig.putString("PROFILE_ENABLED", "true")
        profileConfig.putString("CONFIG_MODE", "CREATE_IF_NOT_EXIST")
        val barcodeConfig = Bundle()
        barcodeConfig.putString("PLUGIN_NAME", "BARCODE")
        barcodeConfig.putString("RESET_CONFIG", "true")
        val barcodeProps = Bundle()
        barcodeConfig.putBundle("PARAM_LIST", barcodeProps)
        profileConfig.putBundle("PLUGIN_CONFIG", barcodeConfig)
        val appConfig = Bundle()
        appConfig.putString("PACKAGE_NAME", context!!.packageName)
        appConfig.putStringArray("ACTIVITY_LIST", arrayOf("*"))
        profileConfig.putParcelableArray("APP_LIST", arrayOf(appConfig))
        profileConfig.remove("PLUGIN_CONFIG")
        sendDataWedgeCommand(
            "com.symbol.datawedge.api.ACTION",
            "com.symbol.datawedge.api.SET_CONFIG",
            profileConfig
        )

        val intentConfig = Bundle()
        intentConfig.putString("PLUGIN_NAME", "INTENT")
        intentConfig.putString("RESET_CONFIG", "true")
        val intentProps = Bundle()
        intentProps.putString("intent_output_enabled", "true")
        // Must equal the action checked in onReceive, or scans are delivered but never handled.
        intentProps.putString("intent_action", "com.zebra.datacapture1.ACTION")
        intentProps.putString("intent_delivery", "2")
        intentConfig.putBundle("PARAM_LIST", intentProps)
        profileConfig.putBundle("PLUGIN_CONFIG", intentConfig)
        sendDataWedgeCommand(
            "com.symbol.datawedge.api.ACTION",
            "com.symbol.datawedge.api.SET_CONFIG",
            profileConfig
        )
        Timber.e("Created DataWedge profile HeroApp")
    }

    /**
     * With no camera, a picture request reports a null bitmap right after passing 200L to
     * onScanTimeout.
     */
    override fun onTakePictureRequested() {
        scannerListener.onScanTimeout(200L)
        scannerListener.onBitmapCaptured(null)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.mc40_fragment, container, false)
    }

    /**
     * Undoes what onResume registered; unregisterReceiver throws for a receiver that is not
     * registered, so this relies on onResume having run first.
     */
    override fun onPause() {
        super.onPause()
        context!!.unregisterReceiver(receiver)
        unregisterScannerStatus()
    }

    override fun onResume() {
        super.onResume()
        registerReceivers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(R.string.scan_barcode_title)
        mScannedCode = view.findViewById(R.id.code)
        registerScannerStatus()
        createDataWedgeProfile()
    }

    /**
     * The text view is set before the !! check. An intent without the data string therefore shows
     * empty text and then throws; onReceive's catch logs the exception and no code is forwarded.
     */
    private fun handleScanIntent(intent: Intent) {
        // get the code
        val code = intent.getStringExtra("com.symbol.datawedge.data_string")
        Timber.e("Scanned Code: $code")
        // show the code
        mScannedCode.text = code

        scannerListener.onCodeScanned(code!!)
    }

    /**
     * Requests SCANNER_STATUS notifications for this package; they arrive on the
     * NOTIFICATION_ACTION that registerReceivers, also called here, adds to the filter.
     */
    private fun registerScannerStatus() {
        val b = Bundle()
        b.putString("com.symbol.datawedge.api.APPLICATION_NAME", context!!.packageName)
        b.putString("com.symbol.datawedge.api.NOTIFICATION_TYPE", "SCANNER_STATUS")
        sendDataWedgeCommand(
            "com.symbol.datawedge.api.ACTION",
            "com.symbol.datawedge.api.REGISTER_FOR_NOTIFICATION",
            b
        )
        registerReceivers()
    }

    private fun registerReceivers() {
        Timber.d("registerReceivers()")

        val filter = IntentFilter().apply {
            addAction("com.symbol.datawedge.api.NOTIFICATION_ACTION")
            addAction("com.symbol.datawedge.api.RESULT_ACTION")
            addCategory(Intent.CATEGORY_DEFAULT)
            addAction("com.zebra.datacapture1.ACTION")
            addAction("com.zebra.datacapture1.service.ACTION")
        }
        context!!.registerReceiver(receiver, filter)
    }

    /**
     * The two senders differ only in the extra's type: a Bundle for configuration and registration
     * commands, and a String for CREATE_PROFILE.
     */
    private fun sendDataWedgeCommand(action: String, extraKey: String, extraValue: Bundle) {
        val i = Intent()
        i.action = action
        i.putExtra(extraKey, extraValue)
        context!!.sendBroadcast(i)
    }

    private fun sendDataWedgeString(action: String, extraKey: String, extraValue: String) {
        val i = Intent()
        i.action = action
        i.putExtra(extraKey, extraValue)
        context!!.sendBroadcast(i)
    }

    /**
     * Mirrors registerScannerStatus with the UNREGISTER key so that status notifications stop
     * while paused.
     */
    private fun unregisterScannerStatus() {
        Timber.d("unRegisterScannerStatus()")
        val b = Bundle()
        b.putString("com.symbol.datawedge.api.APPLICATION_NAME", context!!.packageName)
        b.putString("com.symbol.datawedge.api.NOTIFICATION_TYPE", "SCANNER_STATUS")
        val i = Intent()
        i.action = "com.symbol.datawedge.api.ACTION"
        i.putExtra("com.symbol.datawedge.api.UNREGISTER_FOR_NOTIFICATION", b)
        context!!.sendBroadcast(i)
    }

    companion object {
        fun newInstance(): DataWedgeScannerFragment {
            return DataWedgeScannerFragment()
        }
    }

}
