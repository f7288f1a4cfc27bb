/*
 * Hosts the main screen. It places MainFragment in the fragment container, wires an action-bar
 * toggle to the navigation drawer, and acts as the DrawerClickListener that DrawerFragment calls.
 * Results from student-picking screens come back through onActivityResult and become a behaviour
 * tracking or student profile launch. Logout closes the drawer and, if a push token is stored,
 * removes it through MainViewModel. Only then does it clear preferences and replace the task with
 * the landing screen. The toggle is created in onCreate and synced in onPostCreate, so those two
 * steps depend on that order.
 */
package com.ralriro.hero.view.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.analytics.Analytics
import com.ralriro.hero.binding.MainActivityBinding
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.Student
import com.ralriro.hero.base.BaseActivity
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.view.behaviour_tracking.BehaviourTrackingActivity
import com.ralriro.hero.view.landing.LandingActivity
import com.ralriro.hero.view.main.presenter.MainViewModel
import com.ralriro.hero.view.student_profile.StudentProfileActivity
import javax.inject.Inject
import timber.log.Timber

class MainActivity : BaseActivity(), DrawerClickListener {
    companion object {
        /**
         * [createIntent]
         *
         * Creates an [Intent] that opens the [MainActivity].
         *
         * @param context The current [Context] where the method is invoked
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }
    }

    /**
     * Supplies MainViewModel when onCreate builds it.
     */
    @Inject lateinit var mViewModelFactory: ViewModelFactory
    @Inject lateinit var sharedPref: AppPreferences

    // UI
    private lateinit var mDrawerLayout: DrawerLayout
    /**
     * Nullable because it is created only in onCreate. Callers use a safe call, so a call made
     * before then is skipped.
     */
    private var drawerToggle: ActionBarDrawerToggle? = null
    private lateinit var binding: MainActivityBinding

    // View Model
    lateinit var mainViewModel: MainViewModel

    /**
     * Inflates the view binding and returns its root. This is where binding is first assigned.
     */
    override fun getContentView(): View {
        binding = MainActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 102 with RESULT_OK expects a Student under "student_extra". It logs an analytics
        // event and opens behaviour tracking for that student. A null data intent does nothing.
        if(requestCode == 102 && resultCode == Activity.RESULT_OK) {
            data?.let {
                val student = it.getParcelableExtra<Student>("student_extra")!!
                Timber.e("Got Student %s", student.fullName())
                Analytics.trackEvent("m_schools_behavior_tracking", "select_student_bt_search")
                startActivity(BehaviourTrackingActivity.createIntent(this, student, null,false))
                this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        } else if(requestCode == 103 && resultCode == Activity.RESULT_OK) {
            data?.let {
                val student = it.getParcelableExtra<Student>("student_extra")
                Timber.e("Student Profile %s", student?.fullName())
                startActivity(StudentProfileActivity.createIntent(this).putExtra("student_extra", student))
                this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Pass any configuration change to the drawer toggles
        drawerToggle?.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation the fragment manager restores the existing MainFragment, so adding it only
        // on a fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(this.supportFragmentManager, R.id.fragment_container, MainFragment.createInstance(), "MainFragment")
        }

        // Scoped to this activity, so the same view model instance survives configuration changes.
        mainViewModel = ViewModelProvider(this, mViewModelFactory).get(MainViewModel::class.java)

        // Requires the theme to provide an action bar. Home-as-up shows the button that
        // onOptionsItemSelected turns into opening the drawer.
        val toolbar = supportActionBar!!
        toolbar.elevation = 0f
        toolbar.setDisplayHomeAsUpEnabled(true)
        toolbar.setHomeButtonEnabled(true)
        title = getString(R.string.behaviour_tracking)

        mDrawerLayout = findViewById(R.id.drawer_layout)
        // Registered as a drawer listener so its icon follows the drawer opening and closing. The
        // two strings describe those actions for accessibility.
        drawerToggle = ActionBarDrawerToggle(this, mDrawerLayout, R.string.open_nav_menu, R.string.close_nav_menu)
        mDrawerLayout.addDrawerListener(drawerToggle!!)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button opens the start-edge drawer and returns true to consume the click. Other
        // items go to super.
        return if (item.itemId == android.R.id.home) {
            // Open Drawer
            mDrawerLayout.openDrawer(GravityCompat.START)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncing after onCreate's state restore makes the toggle icon match whether the drawer is
        // open.
        drawerToggle?.syncState()
    }

    override fun closeDrawer() {
        mDrawerLayout.closeDrawers()
    }

    override fun logout() {
        // The token and user are read before anything clears preferences, and a stored user is
        // required here.
        val pushNotificationToken = sharedPref.notificationToken
        val user = sharedPref.user!!
        closeDrawer()
        if (pushNotificationToken != null) {
            // Navigation waits for the first value the deletion LiveData emits, whatever that
            // value is. Preferences are therefore cleared only after the deletion reports back.
            // The observer is bound to this activity's lifecycle.
            mainViewModel.deletePushNotificationToken(user.userId, pushNotificationToken)
                    .observe(this, Observer { navigateToLanding() })
        } else {
            // Navigate to Landing Activity
            navigateToLanding()
        }
    }

    /**
     * [navigateToLanding]
     *
     * Clears the stored preferences and launches the landing activity
     */
    private fun navigateToLanding() {
        // Drops the stored user and token, which is why logout calls this only after any token
        // deletion has reported back.
        sharedPref.clear()
        // setFlags replaces any flags set by createIntent. CLEAR_TASK together with NEW_TASK
        // empties the back stack, so Back cannot return to the signed-in screens.
        startActivity(LandingActivity.createIntent(this, false)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
