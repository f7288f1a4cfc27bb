/*
 * Manages Bluetooth printer setup: it shows whether Bluetooth is on, which paired imaging-class
 * device is saved as the printer, and a radio list for choosing among paired printers. On each
 * resume, refreshPrinterState reads the adapter state and the saved choice from AppPreferences,
 * then switches the header, the enable button and the selector to match. Picking a radio button
 * writes that printer back to preferences, and the test button sends a random six-digit payload
 * through ZplPrinter. Print failures, whether thrown or reported through PrintErrorListener, open
 * PrintErrorDialog only while the PrinterHost reports it is resumed.
 */
package com.ralriro.hero.view.printer

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.base.Refreshable
import com.ralriro.hero.dialog.PrintErrorDialog
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.model.BluetoothPrinter
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.util.PrintErrorListener
import com.ralriro.hero.util.ZplPrinter
import com.zebra.sdk.comm.ConnectionException
import com.zebra.sdk.device.ZebraIllegalArgumentException
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/**
 * Expects the attached context to implement Refreshable and PrinterHost; onAttach logs and leaves
 * either one null when it does not.
 */
class PrinterSetupFragment : Fragment(), InjectableFragment {
    /**
     * Must be assigned before onResume, because refreshPrinterState reads the saved printer from
     * it and an unset lateinit throws.
     */
    lateinit var mSharedPref: AppPreferences
    lateinit var repository: Repository
    private lateinit var mHeader: TextView
    private lateinit var mPrinterWrapper: LinearLayout
    private lateinit var mOpenBluetoothBtn: Button
    private lateinit var mPrinterSelectorGroup: RadioGroup
    private var refreshable: Refreshable? = null
    private var printerHost: PrinterHost? = null
    private val disposables: CompositeDisposable = CompositeDisposable()

    @SuppressLint("MissingPermission")
    private fun isBluetoothEnabled(): Boolean {
        // Null on devices without Bluetooth, which counts here as disabled.
        val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled
    }

    private fun showPrintErrorDialog() {
        // Skips the dialog when there is no host or it is paused, because showing a DialogFragment
        // after state is saved throws IllegalStateException.
        if (printerHost != null && printerHost!!.isHostResumed()) {
            PrintErrorDialog.newInstance().show(
                parentFragmentManager,
                "PrintErrorDialog"
            )
        }
    }

    @SuppressLint("MissingPermission")
    private fun populatePrinterSelector() {
        // Read before the buttons are rebuilt so the matching one can be pre-checked.
        val selectedPrinter: BluetoothPrinter? = getSelectedPrinter()
        // Clears buttons from earlier refreshes so repeated calls don't append duplicates.
        mPrinterSelectorGroup.removeAllViews()
        val printers: ArrayList<BluetoothPrinter> = getPairedDevices()
        for (i in printers.indices) {
            val printer: BluetoothPrinter = printers[i]
            val radioButton: RadioButton = RadioButton(requireContext())
            radioButton.text = printer.name
            radioButton.id = i
            mPrinterSelectorGroup.addView(radioButton)
            // The match is by name ignoring case, so a saved "printer-a" checks a button labelled
            // "Printer-A"; the address is not compared.
            if (selectedPrinter != null && selectedPrinter.name.equals(printer.name, ignoreCase = true)) {
                radioButton.isChecked = true
            }
        }
        // radio button ids are the indices into the paired device list
        mPrinterSelectorGroup.setOnCheckedChangeListener { group, checkedId ->
            val selectedPrinter = getPairedDevices()[checkedId]
            // Saving must come first because showPrintingStatus reads the printer back from
            // preferences, not from this lambda.
            savePrinterSelection(selectedPrinter)
            showPrintingStatus()
        }
    }

    private fun getSelectedPrinter(): BluetoothPrinter? {
        // Nullable; callers treat null as no printer chosen.
        return mSharedPref.bluetoothPrinter
    }

    @SuppressLint("MissingPermission")
    private fun getPairedDevices(): ArrayList<BluetoothPrinter> {
        val bluetoothPrinterList: ArrayList<BluetoothPrinter> = ArrayList<BluetoothPrinter>()
        val btAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        val pairedDevices: Set<BluetoothDevice>? = btAdapter?.bondedDevices
        for (device in pairedDevices!!) {
            Timber.e(device.address)
            if (device.bondState == BluetoothDevice.BOND_BONDED) {
                val deviceClass: BluetoothClass = device.bluetoothClass
                // Only bonded devices whose major class is IMAGING are kept, so for example a
                // paired headset is left out.
                if (deviceClass.majorDeviceClass == BluetoothClass.Device.Major.IMAGING) {
                    Timber.e("Printer found %s, address: %s", device.name, device.address)
                    bluetoothPrinterList.add(
                        BluetoothPrinter(
                            device.name,
                            device.address
                        )
                    )
                }
            }
        }
        // Order follows the bonded set's iteration order, and the radio ids in
        // populatePrinterSelector depend on it.
        return bluetoothPrinterList
    }

    @SuppressLint("MissingPermission")
    private fun refreshPrinterState() {
        // With Bluetooth off, the header turns grey and the enable button replaces the selector
        // wrapper.
        if (!isBluetoothEnabled()) {
            mHeader.text = getString(R.string.bluetooth_disabled)
            mHeader.setTextColor(resources.getColor(R.color.slate_gray))
            mHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bluetooth, 0, 0, 0)
            setBluetoothButtonVisible(true)
        } else {
            // A green status needs both a saved printer and at least one paired printer; the saved
            // one does not have to be in the current paired list.
            if (getSelectedPrinter() != null && getPairedDevices().isNotEmpty()) {
                setBluetoothButtonVisible(false)
                showPrintingStatus()
                populatePrinterSelector()
            } else {
                // Otherwise the header turns red, and the selector is rebuilt only when there are
                // paired printers to offer.
                setBluetoothButtonVisible(false)
                mHeader.text = getString(R.string.no_printer_selected)
                mHeader.setTextColor(resources.getColor(R.color.flame_pea))
                mHeader.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_print_disabled,
                    0,
                    0,
                    0
                )
                if (getPairedDevices().isNotEmpty()) {
                    populatePrinterSelector()
                }
            }
        }
    }

    private fun notifyHostRefresh() {
        // No-op when the host does not implement Refreshable.
        refreshable?.refresh()
    }

    private fun printTestPage() {
        val selectedPrinter: BluetoothPrinter? = getSelectedPrinter()
        if (selectedPrinter != null) {
            sendPrintJob(selectedPrinter)
        } else {
            showPrintErrorDialog()
        }
    }

    private fun openBluetoothSettings() {
        val intent: Intent = Intent()
        // Opens the system Bluetooth screen, where the user pairs new printers.
        intent.action = Settings.ACTION_BLUETOOTH_SETTINGS
        startActivity(intent)
    }

    private fun sendPrintJob(printer: BluetoothPrinter) {
        // The range is inclusive, so the payload is always six digits, e.g. 482913 becomes
        // "482913".
        printToDevice(printer, (100000..999999).random().toString())
    }

    private fun requestBluetoothEnable() {
        // The request code 101 must match the check in onActivityResult.
        startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 101)
    }

    @SuppressLint("MissingPermission")
    private fun showPrintingStatus() {
        val selectedPrinter: BluetoothPrinter? = getSelectedPrinter()
        // The double-bang needs a saved printer: refreshPrinterState checks this first, and the
        // selector listener saves one before calling.
        mHeader.text = getString(R.string.printing_on, selectedPrinter!!.name)
        mHeader.setTextColor(resources.getColor(android.R.color.holo_green_dark))
        mHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_print_green, 0, 0, 0)
    }

    private fun savePrinterSelection(bluetoothPrinter: BluetoothPrinter) {
        mSharedPref.bluetoothPrinter = bluetoothPrinter
    }

    private fun printToDevice(printer: BluetoothPrinter?, data: String) {
        // Returns without any dialog when Bluetooth is off.
        if (!isBluetoothEnabled()) return
        if (printer == null) {
            showPrintErrorDialog()
            return
        }
        try {
            // Failures reach this method two ways: thrown here synchronously, or reported later
            // through onError. Both paths end in the same dialog.
            ZplPrinter.printTestPass(
                printer,
                data,
                object : PrintErrorListener {
                    override fun onError() {
                        showPrintErrorDialog()
                    }
                })
        } catch (e: ConnectionException) {
            Timber.e(e)
            showPrintErrorDialog()
        } catch (e: ZebraPrinterLanguageUnknownException) {
            Timber.e(e)
            showPrintErrorDialog()
        } catch (e: ZebraIllegalArgumentException) {
            Timber.e(e)
            showPrintErrorDialog()
        } catch (e: RuntimeException) {
            Timber.e(e)
            showPrintErrorDialog()
        } catch (e: Exception) {
            Timber.e(e)
            showPrintErrorDialog()
        }
    }

    private fun setBluetoothButtonVisible(visible: Boolean) {
        // True shows the enable button and hides the printer selection wrapper; false does the
        // reverse.
        mPrinterWrapper.visibility = if (visible) View.GONE else View.VISIBLE
        mOpenBluetoothBtn.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the result of requestBluetoothEnable is handled here; other codes pass straight to
        // super.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                // The user accepted, so the screen is rebuilt for the enabled state; a refusal
                // only shows a toast.
                refreshPrinterState()
            } else {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.enable_bluetooth_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A failed cast leaves the field null, and its callers handle that.
            refreshable = context as Refreshable
        } catch (e: ClassCastException) {
            Timber.e(e)
        }
        try {
            printerHost = context as PrinterHost
        } catch (e: ClassCastException) {
            Timber.e(e)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(
            R.layout.printer_setup_bottom_sheet,
            container, false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released in onDestroy rather than onDestroyView, so it lives for the whole fragment
        // instance.
        disposables.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so changes made in system settings, such as pairing or toggling
        // Bluetooth, show up on return.
        refreshPrinterState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These lateinit views must be bound here, before onResume calls refreshPrinterState,
        // which uses them.
        mHeader = view.findViewById(R.id.printer_status)
        mPrinterWrapper = view.findViewById(R.id.printer_select_wrapper)
        mOpenBluetoothBtn = view.findViewById(R.id.open_bluetooth_settings)
        mPrinterSelectorGroup = view.findViewById(R.id.printer_selector)
        val pairPrinterBtn: Button = view.findViewById(R.id.pair_new_printer_btn)
        val testPrinterBtn: Button = view.findViewById(R.id.print_test_pass_btn)
        pairPrinterBtn.setOnClickListener {
            openBluetoothSettings()
        }
        testPrinterBtn.setOnClickListener {
            printTestPage()
        }
        mHeader.setOnClickListener {
            // Tapping the header asks the host to refresh rather than refreshing this fragment.
            notifyHostRefresh()
        }
        mOpenBluetoothBtn.setOnClickListener {
            requestBluetoothEnable()
        }
    }

    companion object {
        /**
         * Takes no arguments, so no state survives except through AppPreferences.
         */
        fun createInstance(): PrinterSetupFragment {
            return PrinterSetupFragment()
        }
    }
}
