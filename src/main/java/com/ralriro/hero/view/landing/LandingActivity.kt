/*
 * Decides where the app starts. If preferences hold a stored user and the launching intent does
 * not flag an expired session, it opens the home activity for that user's type and finishes
 * itself. Otherwise it shows the login fragment. sharedPref must be injected before onCreate reads
 * it, or the lateinit access throws.
 */
package com.ralriro.hero.view.landing

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.model.UserType
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.view.main.MainActivity
import com.ralriro.hero.view.parent_ui.ParentActivity
import com.ralriro.hero.view.student_ui.StudentUIActivity
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

/**
 * The login activity
 */
class LandingActivity : AppCompatActivity(), HasAndroidInjector {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var sharedPref: AppPreferences

    override fun androidInjector(): AndroidInjector<Any> = dispatchingAndroidInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.landing_activity)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // The extra defaults to false, so a launch that does not go through createIntent treats
        // the session as valid.
        val isSessionExpired = intent.getBooleanExtra(SESSION_EXPIRED_EXTRA, false)

        val user = sharedPref.user
        if (user != null && !isSessionExpired) {
            val userType = UserType.parseUserType(user)

            // Students and parents get their own home screens; any other parsed value falls
            // through to MainActivity.
            if (UserType.STUDENT == userType) {
                // NEW_TASK together with CLEAR_TASK replaces the whole task, so Back from the home
                // screen does not return here.
                startActivity(StudentUIActivity.createIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))
            } else if (UserType.PARENT == userType) {
                startActivity(ParentActivity.createIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))
            } else {
                startActivity(MainActivity.createIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
            // Finishing and returning skips the login fragment setup below.
            finish()
            return
        }

        // On recreation the fragment manager restores the login fragment itself, so adding it
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(supportFragmentManager,
                    R.id.fragment_container, LoginFragment.newInstance(isSessionExpired), SIGN_IN_FRAGMENT_TAG)
        }
    }

    companion object {
        private const val SESSION_EXPIRED_EXTRA = "session_expired_extra"
        private const val SIGN_IN_FRAGMENT_TAG = "SignInFragment"
        /**
         * The flag set here is read back in onCreate under the same key and passed on to
         * LoginFragment.
         */
        fun createIntent(context: Context, isSessionExpired: Boolean): Intent {
            return Intent(context, LandingActivity::class.java)
                    .putExtra(SESSION_EXPIRED_EXTRA, isSessionExpired)
        }
    }
}
