/*
 * Takes the email, student id and auth token that createIntent packs into the launching intent,
 * copies them into the shared OnboardingViewModel, then shows CreateAccountFragment in the
 * fragment container. The extra keys in the companion object are the contract between createIntent
 * and onCreate, so both sides must use the same constants. When the activity is recreated with
 * saved state, onCreate stops after setting up the view model and does not read the extras or add
 * the fragment again.
 */
package com.ralriro.hero.view.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.ralriro.hero.R
import com.ralriro.hero.base.BaseActivity
import com.ralriro.hero.binding.OnboardingActivityBinding
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.view.onboarding.presenter.OnboardingViewModel
import javax.inject.Inject

class OnboardingActivity : BaseActivity() {

    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    private lateinit var mViewModel: OnboardingViewModel
    private lateinit var binding: OnboardingActivityBinding

    override fun getContentView(): View {
        binding = OnboardingActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // get the view model
        mViewModel = ViewModelProvider(
            this,
            mViewModelFactory
        ).get(OnboardingViewModel::class.java)
        // addObserver takes a LifecycleObserver, so OnboardingViewModel is one and receives this
        // activity's lifecycle events.
        lifecycle.addObserver(mViewModel)

        if (savedInstanceState != null) return

        // Missing extras fall back to 0 for the student id and to empty strings for the token and
        // email.
        mViewModel.studentId = intent.getIntExtra(EXTRA_STUDENT, 0)
        mViewModel.authToken = intent.getStringExtra(EXTRA_AUTH_TOKEN) ?: ""
        mViewModel.email = intent.getStringExtra(EXTRA_EMAIL) ?: ""

        FragmentUtils.addFragment(
            supportFragmentManager,
            R.id.fragment_container,
            CreateAccountFragment.newInstance(),
            "CreateAccountFragment"
        )
    }

    companion object {
        private const val EXTRA_EMAIL = "extra_email"
        private const val EXTRA_STUDENT = "student_extra"
        private const val EXTRA_AUTH_TOKEN = "extra_auth_token"

        /**
         * SINGLE_TOP reuses an instance already at the top of the task instead of stacking another
         * one.
         */
        fun createIntent(context: Context, email: String, studentId: Int, authToken: String): Intent {
            return Intent(context, OnboardingActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_STUDENT, studentId)
                .putExtra(EXTRA_AUTH_TOKEN, authToken)
                .putExtra(EXTRA_EMAIL, email)
        }
    }
}
