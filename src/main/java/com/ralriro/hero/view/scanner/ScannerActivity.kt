/*
 * Runs the barcode scan flow. onCreate adds a DataWedge fragment on Zebra devices or a camera
 * fragment otherwise, plus an optional behaviour bottom sheet. A scanned code arrives in
 * onCodeScanned, which looks the student up through ScannerViewModel. On success it stores the
 * student, sets scanLocked and broadcasts "take_picture" so the fragment captures an image, which
 * comes back through onBitmapCaptured. That method either opens BehaviourTrackingActivity or
 * returns the student to the caller. The busy and scanLocked flags in the shared view model gate
 * repeat lookups and captures.
 */
package com.ralriro.hero.view.scanner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.analytics.Analytics
import com.ralriro.hero.binding.ScannerActivityBinding
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.BluetoothPrinter
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.ScannerAction
import com.ralriro.hero.base.BaseActivity
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.util.KeyboardUtils
import com.ralriro.hero.util.ScreenshotScaler
import com.ralriro.hero.view.behaviour_tracking.BehaviourTrackingActivity
import com.ralriro.hero.view.scanner.presenter.ScannerCallbacks
import com.ralriro.hero.view.scanner.presenter.ScannerViewModel
import timber.log.Timber
import javax.inject.Inject

class ScannerActivity : BaseActivity(), ScannerCallbacks {
    @Inject lateinit var viewModelFactory: ViewModelFactory
    lateinit var viewModel: ScannerViewModel
    @Inject lateinit var sharedPref: AppPreferences

    private lateinit var binding: ScannerActivityBinding

    private var printer: BluetoothPrinter? = null
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>

    private lateinit var scannerAction: String
    private lateinit var errorView: TextView

    override fun getContentView(): View {
        binding = ScannerActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is scoped to this activity, so ScannerBottomSheetFragment, which requests
        // it through requireActivity(), gets the same instance and can set autoConfirm here.
        // addObserver also passes this activity's lifecycle events to it.
        viewModel = ViewModelProvider(this, viewModelFactory).get(ScannerViewModel::class.java)
        lifecycle.addObserver(viewModel)

        val showBottomSheet = intent.getBooleanExtra(EXTRA_SHOW_BOTTOM_SHEET, false)

        // Fragments are added only on first creation; after recreation the fragment manager
        // restores them, and adding again would stack a second scanner fragment.
        if (savedInstanceState == null) {
            if (KeyboardUtils.isZebraDevice())
            {
                FragmentUtils.addFragment(
                        supportFragmentManager,
                        R.id.fragment_container,
                        DataWedgeScannerFragment.newInstance(),
                        "ZebraScanFragment"
                )
            } else {
                FragmentUtils.addFragment(
                        supportFragmentManager,
                        R.id.fragment_container,
                        CameraScannerFragment.newInstance(),
                        "ScannerFragment"
                )
            }
        }

        errorView = findViewById(R.id.error_view)

        // Reset on every create so that onCodeScanned performs lookups.
        viewModel.busy = false

        // The !! assertions throw if the theme provides no action bar.
        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        printer = sharedPref.bluetoothPrinter
        // A missing extra becomes an empty string, so the lateinit field is always set before
        // currentScannerAction reads it.
        scannerAction = intent.getStringExtra(EXTRA_SCANNER_ACTION) ?: ""

        if (showBottomSheet) {
            // Restored by the fragment manager after recreation, like the scanner fragments above.
            if (savedInstanceState == null) FragmentUtils.addFragment(
                supportFragmentManager,
                R.id.bottom_sheet,
                ScannerBottomSheetFragment.create(),
                "ScannerBottomSheetFragment"
            )

            // Runs on every create, including recreation, because the behaviour settings below are
            // not restored with the fragment.
            setupBottomSheet()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the lock on each resume, for example when returning from
        // BehaviourTrackingActivity, so the next successful scan can request a picture again.
        viewModel.scanLocked = false
    }

    private fun setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet))
        bottomSheetBehavior.setHideable(false)
        // The peek height is in pixels; because the sheet is not hideable and starts collapsed, at
        // least 300 px of it always stays on screen.
        bottomSheetBehavior.setPeekHeight(300)
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun sendTakePictureBroadcast() {
        // The lock is set before broadcasting, so further SUCCESS responses neither overwrite the
        // student nor send a second request until onBitmapCaptured or onResume clears it.
        viewModel.scanLocked = true
        val intent = Intent("take_picture")
        mLocalBroadcastManager.sendBroadcast(intent)
    }

    /**
     * Vibrates for duration milliseconds, using a one-shot VibrationEffect at default amplitude
     * from API 26 on; the failure branches below pass 400.
     */
    override fun onScanTimeout(duration: Long) {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            //deprecated in API 26
            vibrator.vibrate(duration)
        }
    }

    override fun onCodeScanned(code: String) {
        // Throws if no user is stored in preferences; the school id scopes the lookup.
        val school = sharedPref.user!!.schoolId

        // Codes scanned while busy is true are dropped without a lookup.
        if (!viewModel.busy) {
            // The LiveData returned for this code is observed with the activity as lifecycle
            // owner, so the observer is dropped when the activity is destroyed.
            viewModel.scanStudent(code, school).observe(this, Observer {
                Timber.d("listening response: %s", it!!.status)
                when (it.status) {
                    Response.Status.SUCCESS -> {
                        // Example: if two SUCCESS results arrive for one code, the first stores
                        // the student and locks, and the second finds scanLocked true and skips
                        // both steps.
                        if (!viewModel.scanLocked) {
                            viewModel.student = it.data!!

                            //Ask the scanner fragment to take a picture
                            sendTakePictureBroadcast()
                        }

                        //Hand the scan result a no-op observer
                        viewModel.scanStudent(code, school).removeObserver(
                            NoOpResponseObserver.instance
                        )
                    }
                    // The scanned code is formatted into the invalid_barcode message, so the user
                    // sees which code matched nothing.
                    Response.Status.EMPTY -> {
                        Toast.makeText(this, getString(R.string.invalid_barcode, code), Toast.LENGTH_SHORT).show()
                        onScanTimeout(400L)
                    }
                    Response.Status.ERROR -> {
                        Toast.makeText(this, R.string.barcode_error, Toast.LENGTH_SHORT).show()
                        onScanTimeout(400L)
                    }
                    // LOADING needs no UI; the observer waits for a final status.
                    Response.Status.LOADING -> {}
                }
            })
        }
    }

    /**
     * Both branches clear scanLocked first, so the next scan can trigger another capture.
     */
    public override fun onBitmapCaptured(bitmap: Bitmap?) {
        if (currentScannerAction == ScannerAction.BEHAVIOR_TRACKING) {
            viewModel.scanLocked = false
            viewModel.bitmap = ScreenshotScaler.scaleBitmap(bitmap)

            Analytics.trackEvent("m_schools_behavior_tracking", "scan_barcode")

            // Passes the stored student, the scaled bitmap and the autoConfirm flag set by the
            // bottom sheet switch.
            val intent = BehaviourTrackingActivity.createIntent(this, viewModel.student, viewModel.bitmap, viewModel.autoConfirm)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

            // The outcome comes back through onActivityResult under REQ_BEHAVIOUR_TRACK_DETAIL.
            startActivityForResult(intent, REQ_BEHAVIOUR_TRACK_DETAIL)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        } else {
            viewModel.scanLocked = false

            // In every other action, only the student goes back to the caller, under
            // "student_extra"; the captured bitmap is not returned.
            val data = Intent()
            data.putExtra("student_extra", viewModel.student)

            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result from the behaviour tracking screen is checked. The !! assumes that
        // screen always returns data with the auto-confirm flag; a missing flag counts as false.
        if (requestCode == REQ_BEHAVIOUR_TRACK_DETAIL && resultCode == Activity.RESULT_OK) {
            Timber.e("Show Error")
            if (data!!.getBooleanExtra("extra_auto_confirm_failed", false)) {
                showErrorAnimation()
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * errorView is shown only while behavior_track_exit_anim plays and is hidden again when it
     * ends.
     */
    private fun showErrorAnimation() {
        val exitAnim = AnimationUtils.loadAnimation(this, R.anim.behavior_track_exit_anim)
        exitAnim.setAnimationListener( object : android.view.animation.Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                errorView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {
                errorView.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        errorView.startAnimation(exitAnim)
    }

    /**
     * Parsed from the string extra on every read instead of being cached.
     */
    val currentScannerAction: ScannerAction
        get() = ScannerAction.parseScannerAction(scannerAction)

    companion object {
        private const val REQ_BEHAVIOUR_TRACK_DETAIL = 105

        private const val EXTRA_SHOW_BOTTOM_SHEET = "show_bottom_sheet"
        private const val EXTRA_SCANNER_ACTION = "scanner_action"

        // SINGLE_TOP reuses an instance already on top of the task instead of stacking another;
        // the two extras are read in onCreate.
        fun createIntent(context: Context, showBottomSheet: Boolean, scannerAction: String): Intent {
            return Intent(context, ScannerActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_SHOW_BOTTOM_SHEET, showBottomSheet)
                .putExtra(EXTRA_SCANNER_ACTION, scannerAction)
        }
    }
}
