/*
 * A JUnit rule that brings the app up under Robolectric against a SchoolServer on loopback, whose
 * URL goes into the ApiHosts.SERVER_PROPERTY system property. before() also turns biometrics off
 * and creates the manifest's content providers. after() stops the server and empties
 * LocalBroadcastManager. Tests then call pushToken, launch or logIn and follow the activities that
 * the app starts with next or nextController, while await runs the main looper until a probe
 * answers. The top-level helpers cut the server off, lay out lists and read texts.
 */
package com.ralriro.hero

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.ralriro.hero.messaging.HeroMessagingService
import com.ralriro.hero.network2.ApiHosts
import com.ralriro.hero.stub.SchoolServer
import org.junit.rules.ExternalResource
import java.net.ServerSocket
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/**
 * Runs the app as a person would under Robolectric: the school server's stand-in on loopback,
 * the push service's token through HeroMessagingService.onNewToken, the launcher activity from
 * the manifest, and then each activity that the app starts.
 */
class AppRun : ExternalResource() {

    lateinit var server: SchoolServer
    val app get() = RuntimeEnvironment.getApplication()

    override fun before() {
        // 0 is passed as the port, and url() then gives the address that the app must use.
        server = SchoolServer(0, SchoolServer.DEFAULT_DATA)
        // Set before any activity starts, so the app's network calls go to this server.
        System.setProperty(ApiHosts.SERVER_PROPERTY, server.url())
        // The device has no enrolled fingerprint unless a test enrols one.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        // The system creates the manifest's content providers when the app's process starts;
        // Robolectric does not. ML Kit's (the only one) keeps its context per process: once.
        if (runCatching { MlKitContext.getInstance() }.isFailure) {
            // orEmpty covers a manifest without providers, where PackageInfo.providers is null.
            for (p in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()) {
                Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider::class.java), p.authority)
            }
        }
    }

    override fun after() {
        server.stop()
        // Each test is a new process: the receivers that this test's screens left in the
        // process-wide LocalBroadcastManager must not hear the next test's broadcasts.
        val broadcasts = LocalBroadcastManager.getInstance(app)
        // Reads private fields of LocalBroadcastManager by reflection and empties both maps, so no
        // receiver or action entry survives into the next test.
        for (name in listOf("mReceivers", "mActions")) {
            (LocalBroadcastManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(broadcasts) as MutableMap<*, *>).clear()
        }
    }

    /** The push service hands the app its token, as it does on a first start. */
    fun pushToken(token: String = "push-token-1") {
        // setupService creates the service and runs its onCreate. The token is then passed as the
        // push service would pass it.
        Robolectric.setupService(HeroMessagingService::class.java).onNewToken(token)
    }

    /** Starts the launcher activity, as the home screen does. */
    fun launch(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        // The intent must name a component; an implicit intent fails here on !!.
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup drives the activity through create, start, resume and visible. idle then runs the
        // work that those steps posted to the main looper.
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    /** Starts the activity that the app asked for last. */
    fun next(): Activity = start(await { shadowOf(app).nextStartedActivity })

    /** Like [next], for an activity of [type], handing its controller so that a test can stop or recreate it. */
    fun <T : Activity> nextController(type: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(type, await { shadowOf(app).nextStartedActivity }).setup().also { idle() }

    /**
     * Runs every task that is queued and due on the paused main looper.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [probe] gives a value: network calls answer on other threads. */
    fun <T> await(probe: () -> T?): T {
        // Allows 30 seconds. Each round idles the looper, tries the probe and then sleeps 10 ms,
        // so background threads can post their results.
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            idle()
            probe()?.let { return it }
            // The probe is always tried at least once. Past the deadline, check throws
            // IllegalStateException with "timed out".
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /**
     * Maps false to null, so await keeps polling until the condition holds.
     */
    fun until(condition: () -> Boolean) = await { if (condition()) true else null }

    /** Types into the login form of a landing activity and presses the button. */
    fun logIn(landing: Activity, email: String, password: String) {
        // The fields and button are found by id, so the landing activity must use these ids; a
        // missing one throws on access.
        landing.findViewById<TextView>(R.id.input_username).text = email
        landing.findViewById<TextView>(R.id.input_password).text = password
        landing.findViewById<View>(R.id.login_btn).performClick()
    }

    /** From the launcher to the home screen of that user. */
    fun logIn(email: String, password: String): Activity {
        // Follows a first start in order: token, launcher, sign-in, and then the activity that the
        // sign-in asks for.
        pushToken()
        logIn(launch(), email, password)
        return next()
    }

    companion object {
        /**
         * Sign-in pairs for the three user types, used by tests with the default server data.
         */
        const val STAFF = "teacher@riverside.test"
        const val STAFF_PASSWORD = "Teach123"
        const val STUDENT = "ava.johnson@riverside.test"
        const val STUDENT_PASSWORD = "Learn123"
        const val PARENT = "pat.johnson@riverside.test"
        const val PARENT_PASSWORD = "Parent123"
    }
}

/** Runs [block] while the server cannot be reached: the app is pointed at a closed loopback port. */
fun <T> offline(block: () -> T): T {
    // Kept so that finally restores the live address even when block throws.
    val live = System.getProperty(ApiHosts.SERVER_PROPERTY)
    // ServerSocket(0) takes a free port, and use closes it at once, so the URL names a port where
    // nothing listens and connections are refused.
    System.setProperty(ApiHosts.SERVER_PROPERTY, ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" })
    try { return block() } finally { System.setProperty(ApiHosts.SERVER_PROPERTY, live) }
}

/** The rows that a list shows, laid out on a large screen. */
fun RecyclerView.rows(): List<View> {
    // measure(0, 0) passes UNSPECIFIED specs. The 5000-pixel layout gives the RecyclerView room to
    // lay out more rows than a phone screen would. Only the child views that it laid out are
    // returned, not every adapter item.
    measure(0, 0); layout(0, 0, 5000, 5000)
    return (0 until childCount).map { getChildAt(it) }
}

/**
 * Fails when no view has this id.
 */
fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
