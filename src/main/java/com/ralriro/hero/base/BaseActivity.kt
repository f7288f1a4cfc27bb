/*
 * Base class for the app's activities. It builds the content view from the subclass, locks the
 * screen to portrait and uses an optional toolbar as the action bar. While the activity is started
 * it listens for local "token_expired" broadcasts, and on one it clears the task and opens the
 * landing screen. Dagger must fill both injected fields before onStart, since they are lateinit.
 */
package com.ralriro.hero.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralriro.hero.R
import com.ralriro.hero.view.landing.LandingActivity
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import timber.log.Timber
import javax.inject.Inject

abstract class BaseActivity: AppCompatActivity(), HasAndroidInjector {
    @Inject
    lateinit var mLocalBroadcastManager: LocalBroadcastManager
    override fun androidInjector(): AndroidInjector<Any> = dispatchingAndroidInjector
    @Inject lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>
    private var toolbar: Toolbar? = null
    /**
     * Registered in onStart and unregistered in onStop, so only a started activity handles the
     * broadcast.
     */
    private val tokenExpiredReceiver = TokenExpiredReceiver()

    // Sends the user back to the landing screen in a fresh task
    private fun navigateToLanding() {
        // setFlags replaces any flags createIntent set. Adding NEW_TASK with CLEAR_TASK then
        // removes every activity in the task before the landing screen starts.
        val intent = LandingActivity.createIntent(this, true)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getContentView runs after super.onCreate, so the subclass builds its view with a fully
        // set-up context.
        setContentView(getContentView())
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // A layout without R.id.toolbar yields null, and the support action bar is then left
        // unset.
        toolbar = findViewById<Toolbar?>(R.id.toolbar)
        if (toolbar != null) setSupportActionBar(toolbar!!)
    }

    override fun onStart() {
        super.onStart()
        mLocalBroadcastManager.registerReceiver(tokenExpiredReceiver, IntentFilter("token_expired"))
    }

    override fun onStop() {
        super.onStop()
        mLocalBroadcastManager.unregisterReceiver(tokenExpiredReceiver)
    }

    private inner class TokenExpiredReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Timber.d("token expired")
            navigateToLanding()
        }
    }

    protected abstract fun getContentView(): View
}
