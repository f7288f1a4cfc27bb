/*
 * Hosts a camera scanner fragment, receives each scanned code through ScannerCallbacks, and sends
 * it to OnboardingViewModel.loadSignUpInfo. The activity reflects the loading, success and error
 * states with a progress bar and a check icon. On success it hands the student's email, id and
 * account token to OnboardingActivity through its createIntent, then finishes. Failures become a
 * toast whose text BarcodeUtils picks from an error code that the view model parses out of an
 * HttpException. A scan timeout triggers a vibration of the same length, and the "no code" text
 * opens an explanatory dialog.
 */
package com.ralriro.hero.view.onboarding

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.ralriro.hero.R
import com.ralriro.hero.base.BaseActivity
import com.ralriro.hero.binding.OnboardingScannerActivityBinding
import com.ralriro.hero.dialog.MessageDialog
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.Response
import com.ralriro.hero.util.BarcodeUtils
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.view.onboarding.presenter.OnboardingViewModel
import com.ralriro.hero.view.scanner.CameraScannerFragment
import com.ralriro.hero.view.scanner.presenter.ScannerCallbacks
import retrofit2.HttpException
import javax.inject.Inject

class OnboardingScannerActivity : BaseActivity(), ScannerCallbacks {

    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    private lateinit var mViewModel: OnboardingViewModel
    private lateinit var binding: OnboardingScannerActivityBinding

    override fun getContentView(): View {
        binding = OnboardingScannerActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * These are lateinit fields bound at the end of onCreate, so scanner callbacks that arrive
     * before then would throw when they touch them.
     */
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mImageCheck: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // get the view model
        mViewModel = ViewModelProvider(
            this,
            mViewModelFactory
        ).get(OnboardingViewModel::class.java)
        lifecycle.addObserver(mViewModel)

        // the scanner fragment is restored by the fragment manager on recreation
        if (savedInstanceState == null) {
            supportFragmentManager.let {
                FragmentUtils.addFragment(
                    it,
                    R.id.fragment_container,
                    CameraScannerFragment.newInstance(),
                    "ScannerFragment"
                )
            }
        }

        findViewById<TextView>(R.id.no_code_text).setOnClickListener { onNoCodeClicked() }
        mProgressBar = findViewById(R.id.progressBar)
        mImageCheck = findViewById(R.id.check)
    }

    override fun onScanTimeout(timeoutMillis: Long) {
        // The vibration lasts exactly timeoutMillis. On API 26 (O) and later it is wrapped in a
        // one-shot VibrationEffect at default amplitude; older releases use the plain millisecond
        // overload.
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator!!.vibrate(VibrationEffect.createOneShot(timeoutMillis, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator!!.vibrate(timeoutMillis)
        }
    }

    /**
     * Captured bitmaps are ignored during onboarding.
     */
    override fun onBitmapCaptured(bitmap: Bitmap?) {}

    override fun onCodeScanned(code: String) {
        // Observes whatever loadSignUpInfo returns for this code, with this activity as lifecycle
        // owner. Updates therefore stop once the activity is destroyed, and every status change
        // reruns this block.
        mViewModel.loadSignUpInfo(code).observe(this) { response ->
            if (response.status == Response.Status.LOADING) {
                mProgressBar.visibility = View.VISIBLE
                mImageCheck.visibility = View.GONE
            } else if (response.status == Response.Status.SUCCESS) {
                mProgressBar.visibility = View.GONE
                mImageCheck.visibility = View.VISIBLE
                // On SUCCESS the data is asserted non-null. The token, student id and student
                // email become exactly the three extras OnboardingActivity reads.
                val accountToken = response.data!!.accountToken.token
                val studentId = response.data.student.id

                val email = response.data.student.email


                startActivity(
                    OnboardingActivity.createIntent(
                        this,
                        email,
                        studentId,
                        accountToken,
                        )
                )

                // Finishing removes the scanner from the back stack, so pressing back in
                // onboarding does not return here.
                finish()
            } else if (response.status == Response.Status.ERROR) {
                mProgressBar.visibility = View.GONE
                mImageCheck.visibility = View.GONE
                // An error without an HTTP answer (no network, say) shows the generic message.
                showError(response.exception as? HttpException)
            }
        }
    }

    private fun showError(e: HttpException?) {
        // parseErrorCode runs only for an HttpException. For a null exception an empty code goes
        // to getErrorMessageResId.
        val code = e?.let { mViewModel.parseErrorCode(it) } ?: ""
        Toast.makeText(this, BarcodeUtils.getErrorMessageResId(code), Toast.LENGTH_SHORT)
            .show()
    }

    private fun onNoCodeClicked() {
        // The "AlertDialog" tag is the name under which the fragment manager tracks the dialog.
        MessageDialog.newInstance(getString(R.string.no_code_message))
            .show(supportFragmentManager, "AlertDialog")
    }

    companion object {
        /**
         * SINGLE_TOP reuses a scanner already at the top rather than starting a second one.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, OnboardingScannerActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
    }
}
