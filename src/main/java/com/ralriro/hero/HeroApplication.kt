/*
 * Sets up app-wide services once per process. onCreate stores the instance in the companion,
 * enables vector drawables from resources, runs AppInitializer, gets FirebaseAnalytics, starts the
 * Stetho debug bridge on debuggable builds and registers the notification channel. androidInjector
 * hands out the injected activityInjector, so that field must be set before any injection request,
 * or the lateinit read throws.
 */
package com.ralriro.hero

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import com.facebook.stetho.Stetho
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralriro.hero.injection.AppInitializer
import com.ralriro.hero.repository.Repository
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class HeroApplication : Application(), HasAndroidInjector {

    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "HeroNotifications"
            val descriptionText = "Push Notifications for Hero"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // Notifications must be posted with this channel ID to use the channel; registering an
            // existing ID again does not create a second channel.
            val channel = NotificationChannel("HeroK12", name, importance).apply {
                description = descriptionText
            }
            // Register the channel with the system
            val notificationManager: NotificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    @Inject
    lateinit var activityInjector: DispatchingAndroidInjector<Any>

    lateinit var sharedPref: AppPreferences

    lateinit var repository: Repository

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // during startup.
        MultiDex.install(this)
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return activityInjector
    }

    lateinit var firebaseAnalytics: FirebaseAnalytics
        private set

    companion object {
        lateinit var instance: HeroApplication
            private set
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before the other setup so anything it reaches can already read instance; any
        // read before this line throws.
        instance = this
        // vectorDrawable change
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        AppInitializer.initialize(this)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // The debug bridge opens the app's preferences and databases to inspection: debug builds only.
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) Stetho.initializeWithDefaults(this)
        createNotificationChannel()
    }
}
