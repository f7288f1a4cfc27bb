/*
 * Hosts the behaviour tracking screen for one student taken from the launching Intent, and prints
 * passes to a Bluetooth printer stored in preferences. onCreate copies the student and background
 * bitmap into the view model. It then adds either an auto-confirm fragment or the tracking
 * fragment, keeping the tracking fragment for back presses and refresh. printTicket fills in the
 * student and school names and prints once per disciplinary entry, or once with no date. A print
 * failure shows the error dialog at most once, and its pending flag makes the next finish() call
 * do nothing.
 */
package com.ralriro.hero.view.behaviour_tracking

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.analytics.Analytics
import com.ralriro.hero.binding.BehaviourTrackingActivityBinding
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.BluetoothPrinter
import com.ralriro.hero.model.DisciplinaryEntry
import com.ralriro.hero.model.PrinterTicket
import com.ralriro.hero.model.Student
import com.ralriro.hero.state.DisciplinaryActionStore
import com.ralriro.hero.state.SchoolSubscriptionStore
import com.ralriro.hero.state.SelectedBehaviourCodes
import com.ralriro.hero.base.BackPressHandler
import com.ralriro.hero.base.BaseActivity
import com.ralriro.hero.base.Refreshable
import com.ralriro.hero.dialog.PrintErrorDialog
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.util.PrintErrorListener
import com.ralriro.hero.util.ZplPrinter
import com.ralriro.hero.view.behaviour_tracking.presenter.BehaviourTrackingViewModel
import com.ralriro.hero.view.behaviour_tracking.presenter.PrinterTicketListener
import com.zebra.sdk.comm.ConnectionException
import com.zebra.sdk.device.ZebraIllegalArgumentException
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException
import timber.log.Timber

/**
 * A tracking activity.
 */
class BehaviourTrackingActivity : BaseActivity(), PrinterTicketListener, Refreshable {

    /**
     * Must be assigned before onCreate builds the view model, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModelFactory: ViewModelFactory

    lateinit var mViewModel: BehaviourTrackingViewModel

    private lateinit var binding: BehaviourTrackingActivityBinding

    private var printer: BluetoothPrinter? = null
    private var trackingFragment: BackPressHandler? = null
    /**
     * Set when the error dialog is shown. The next finish() clears it instead of closing the
     * activity.
     */
    private var printErrorPending = false
    /**
     * Never reset, so the print error dialog appears at most once per activity instance.
     */
    private var printErrorShown = false

    /**
     * Must be assigned before onCreate; printTicket reads the printer from it on every call.
     */
    lateinit var mSharedPref: AppPreferences

    companion object {

        /**
         * These extra keys must match the ones onCreate reads. A null autoConfirm is read back as
         * false. SINGLE_TOP reuses this activity if it is already on top rather than stacking
         * another copy.
         */
        fun createIntent(context: Context, student: Student, bitmap: Bitmap?, autoConfirm: Boolean?): Intent {
            return Intent(context, BehaviourTrackingActivity::class.java)
                    .putExtra("student_extra", student)
                    .putExtra("background", bitmap)
                    .putExtra("auto_confirm", autoConfirm) //boolean to decide if tracking screen is shown
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
    }

    /**
     * getDefaultAdapter returns null on devices without Bluetooth, which counts as disabled.
     */
    private fun isBluetoothEnabled(): Boolean {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled
    }

    /**
     * Skips showing a dialog on an activity that is finishing or destroyed, and skips any repeat
     * after the first dialog.
     */
    private fun showPrintErrorDialog() {
        if (!isFinishing && !isDestroyed && !printErrorShown) {
            printErrorPending = true
            val dialog = PrintErrorDialog.newInstance()
            dialog.show(supportFragmentManager, "PrintErrorDialog")
            printErrorShown = true
        }
    }

    private fun getSharedPrinter(): BluetoothPrinter? {
        return mSharedPref.bluetoothPrinter
    }

    /**
     * Converts each action's id with Integer.valueOf and compares its text to actionId. For
     * example, actionId "7" matches an action whose id gives 7. The first match wins, and null
     * input or no match returns null.
     */
    private fun findBehaviorNotes(actionId: String?): String? {
        if (actionId == null) return null
        for (a in DisciplinaryActionStore.instance.disciplinaryActions) {
            if (Integer.valueOf(a.disciplinaryActionId).toString() == actionId) {
                return a.notes
            }
        }
        return null
    }

    override fun refresh() {
        // trackingFragment is set when onCreate adds the tracking fragment or finds it restored
        // after recreation. On the auto-confirm path it stays null, so this does nothing.
        trackingFragment?.reset()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Both !! calls throw if the activity's theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        mViewModel = ViewModelProvider(this, mViewModelFactory)
                .get(BehaviourTrackingViewModel::class.java)
        // Lets the view model receive this activity's lifecycle events.
        lifecycle.addObserver(mViewModel)

        //receive data passed for the clicked student.
        val selectedStudent: Student? = intent.getParcelableExtra("student_extra")
        val selectedStudentBitmap: Bitmap? = intent.getParcelableExtra("background")
        val showTrackingModal = intent.getBooleanExtra("auto_confirm", false)

        mViewModel.bitmap = selectedStudentBitmap
        // Throws if the activity was started without student_extra, that is, not through
        // createIntent.
        mViewModel.student = selectedStudent!!

        printer = getSharedPrinter()
        // After recreation the fragment manager restores the existing fragment, so adding one
        // again would create a duplicate.
        if (savedInstanceState == null) {
            // add the fragment to the activity
            if (SelectedBehaviourCodes.behaviourCodes!!.size == 1 && showTrackingModal) {
                // Chosen only when exactly one behaviour code is selected and auto_confirm is
                // true. behaviourCodes!! throws if the codes were never set. trackingFragment
                // stays null on this path.
                FragmentUtils.addFragment(supportFragmentManager, R.id.fragment_container, AutoConfirmFragment.newInstance(), "AutoConfirmTrackingFragment")
            } else {
                val fragment = BehaviourTrackingFragment.newInstance()
                trackingFragment = fragment
                FragmentUtils.addFragment(supportFragmentManager, R.id.fragment_container, fragment, "BehaviourTrackingFragment")
            }
        } else {
            // Returns null when the restored fragment is the auto-confirm one, so back presses and
            // refresh fall through.
            trackingFragment = supportFragmentManager.findFragmentByTag("BehaviourTrackingFragment") as BackPressHandler?
        }

    }

    override fun printTicket(ticket: PrinterTicket?) {
        // Re-read on every print, so a printer saved after onCreate is still used.
        printer = getSharedPrinter()
        // A null ticket or disabled Bluetooth returns silently without the error dialog. Only a
        // missing printer shows the dialog.
        if (ticket == null || !isBluetoothEnabled()) return

        if (printer == null) {
            showPrintErrorDialog()
            return
        }

        val printErrorListener = object : PrintErrorListener {
            override fun onError() {
                showPrintErrorDialog()
            }
        }

        ticket.studentName = mViewModel.student.fullName()
        // Uses the first school subscription's name for every ticket.
        ticket.schoolName = SchoolSubscriptionStore.instance.schoolSubscriptions[0].schoolname
        try {
            val entries: List<DisciplinaryEntry>? = ticket.disciplinaryEntryList
            if (entries != null) {
                if (!entries.isEmpty()) {
                    for (e in entries) {
                        // Overwritten on each pass, so each printout carries its own entry's
                        // notes. Two entries give two prints, each with its own entryDate.
                        ticket.behaviorNotes = findBehaviorNotes(e.disciplinaryActionId)
                        ZplPrinter.printTicket(ticket, e.entryDate, printer, printErrorListener)
                    }
                } else {
                    // An empty list and a null list both print a single ticket with no date.
                    ZplPrinter.printTicket(ticket, null, printer, printErrorListener)
                }
            } else {
                ZplPrinter.printTicket(ticket, null, printer, printErrorListener)
            }

            // Tracked once per call, however many tickets were printed.
            Analytics.trackEvent("m_schools_behavior_tracking", "print_pass")

        } catch (e: ConnectionException) {
            // All three Zebra exceptions are logged and show the same dialog. An exception in the
            // loop stops the remaining entries from printing.
            Timber.e(e)
            showPrintErrorDialog()

        } catch (e: ZebraPrinterLanguageUnknownException) {
            Timber.e(e)
            showPrintErrorDialog()

        } catch (e: ZebraIllegalArgumentException) {
            Timber.e(e)
            showPrintErrorDialog()

        }

    }

    override fun getContentView(): View {
        // binding is assigned only here, so it cannot be used until this method has run.
        binding = BehaviourTrackingActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun finish() {
        // Swallows one finish() while a print error is pending. For example, after the dialog
        // appears, the first Up press only clears the flag and the second press closes the screen.
        if (printErrorPending) {
            printErrorPending = false
        } else {
            super.finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The Up button goes through the finish() override above, so a pending print error
            // also holds it back once.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // The tracking fragment gets the first chance at a back press. If it returns true, the
        // activity does not handle it.
        trackingFragment?.let {
            if (it.handleBackPress()) {
                return
            }
        }
        super.onBackPressed()
    }
}
