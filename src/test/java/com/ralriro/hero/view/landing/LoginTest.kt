/*
 * Robolectric tests that drive login from the landing screen through to each role's home screen.
 * Each test gets a fresh AppRun rule. The tests read and change the rows run.server keeps
 * ("Users", "Devices") and check which activity starts, which dialog or field error shows, and
 * which push registration the server holds. A stored user carries over to a second launch inside
 * the same test, which is how the expired-session cases are reached. nextOf drains Robolectric's
 * queue of started activities up to the wanted type, because earlier screens may still ask for
 * others.
 */
package com.ralriro.hero.view.landing

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.RemoteMessage
import com.ralriro.hero.AppRun
import com.ralriro.hero.AppRun.Companion.PARENT
import com.ralriro.hero.AppRun.Companion.PARENT_PASSWORD
import com.ralriro.hero.AppRun.Companion.STAFF
import com.ralriro.hero.AppRun.Companion.STAFF_PASSWORD
import com.ralriro.hero.AppRun.Companion.STUDENT
import com.ralriro.hero.AppRun.Companion.STUDENT_PASSWORD
import com.ralriro.hero.HeroApplication
import com.ralriro.hero.R
import com.ralriro.hero.messaging.HeroMessagingService
import com.ralriro.hero.view.main.MainActivity
import com.ralriro.hero.view.parent_ui.ParentActivity
import com.ralriro.hero.view.student_ui.StudentUIActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * JUnit finds rules only on public fields or getters, so the annotation targets the Kotlin
     * property's getter.
     */
    @get:Rule
    val run = AppRun()

    /**
     * A getter, not a stored value, so every read goes through whatever HeroApplication.instance
     * holds at that moment.
     */
    private val prefs get() = HeroApplication.instance.sharedPref

    /** The devices that the stand-in holds registered for push messages. */
    private fun devices() = run.server.rows("Devices")

    /** The message of the dialog the login screen shows after an answer from the server. */
    private fun dialogMessage() = run.await { ShadowAlertDialog.getLatestAlertDialog() }.let { shadowOf(it).message.toString() }

    @Test
    fun staffLogsInAndTheDeviceIsRegisteredForPush() {
        assertTrue(run.logIn(STAFF, STAFF_PASSWORD) is MainActivity)
        // singleOrNull gives null both for no row and for several rows, so the wait ends only when
        // exactly one device is registered.
        val device = run.await { devices().singleOrNull() }
        assertEquals("push-token-1", device["token"].asString)
        assertEquals("1", device["accountId"].asString)
        // The stored notification token must match the server's deviceARN for the row, not the
        // push token. run.until is used because the preference is only expected to match at some
        // point after the row exists.
        run.until { prefs.notificationToken == device["deviceARN"].asString }
    }

    @Test
    fun studentLogsIn() {
        assertTrue(run.logIn(STUDENT, STUDENT_PASSWORD) is StudentUIActivity)
    }

    @Test
    fun parentLogsIn() {
        assertTrue(run.logIn(PARENT, PARENT_PASSWORD) is ParentActivity)
    }

    @Test
    fun wrongPasswordShowsItsMessage() {
        run.pushToken()
        run.logIn(run.launch(), STAFF, "Wrong123")
        assertEquals(run.app.getString(R.string.wrong_credentials), dialogMessage())
    }

    @Test
    fun emptyOrMalformedFieldsAreRefusedByTheForm() {
        val landing = run.launch()
        // Reads the layout's error text; null when the layout shows no error.
        fun error(id: Int) = landing.findViewById<TextInputLayout>(id).error?.toString()
        // The form checks the username first: with both fields empty, only the username error is
        // checked.
        run.logIn(landing, "", "")
        assertEquals(run.app.getString(R.string.no_username), error(R.id.input_layout_username))
        run.logIn(landing, STAFF, "")
        assertEquals(run.app.getString(R.string.no_password), error(R.id.input_layout_password))
        // A non-empty password with a username that is not an email still fails on the username
        // layout.
        run.logIn(landing, "not-an-email", STAFF_PASSWORD)
        assertEquals(run.app.getString(R.string.wrong_email_format), error(R.id.input_layout_username))
        // nextStartedActivity is null only when nothing at all was started, so none of the three
        // submissions left the form.
        assertEquals(null, shadowOf(run.app).nextStartedActivity)
    }

    @Test
    fun refusedRoleShowsItsMessageAndIsNotLetInAtTheNextStart() {
        run.pushToken()
        // This account's role is one the app refuses after the server has accepted the password.
        run.logIn(run.launch(), "district@riverside.test", "District123")
        assertEquals(run.app.getString(R.string.account_role_error), dialogMessage())
        // A refused role must leave no push registration behind.
        assertTrue(devices().isEmpty())
        nextStartEndsInExpiredLogin()
    }

    @Test
    fun firstCategoryWithoutIdIsRefusedAndTheNextStartStillOpens() {
        // Removes "CategoryId" from the first entry of this user's UserCategories in the server's
        // Users rows before login. This shows that an entry without an id gets the same refusal
        // message as a refused role.
        run.server.rows("Users").single { it["UserCode"].asString == "district@riverside.test" }["UserCategories"].asJsonArray[0].asJsonObject.remove("CategoryId")
        run.pushToken()
        run.logIn(run.launch(), "district@riverside.test", "District123")
        assertEquals(run.app.getString(R.string.account_role_error), dialogMessage())
        nextStartEndsInExpiredLogin()
    }

    @Test
    fun storedUserOpensHomeAtNextStart() {
        run.logIn(PARENT, PARENT_PASSWORD)
        val landing = run.launch()
        // With a stored user, the landing screen finishes at once instead of showing login.
        assertTrue(landing.isFinishing)
        nextOf(ParentActivity::class.java)
    }

    @Test
    fun logOutDeletesThePushRegistrationAndLoggingInAgainRegistersTheNewToken() {
        val home = run.logIn(STAFF, STAFF_PASSWORD)
        run.until { prefs.notificationToken != null }
        // Waited on the notification token first, so logout has a registration to delete.
        home.findViewById<View>(R.id.logout_btn).performClick()
        val landing = nextOf(LandingActivity::class.java)
        assertTrue(devices().isEmpty())
        assertEquals(null, prefs.user)
        // A firebaseToken must be present again after logout. It is awaited because it may be
        // written later.
        val token = run.await { prefs.firebaseToken }
        run.logIn(landing, STAFF, STAFF_PASSWORD)
        nextOf(MainActivity::class.java)
        assertEquals(token, run.await { devices().singleOrNull() }["token"].asString)
        // The token registered after logging in again must differ from the one the first login
        // registered.
        assertTrue(token != "push-token-1")
    }

    /** Starts the next activity of [type] that the app asks for, passing over others (late answers of earlier screens). */
    private fun <T : Activity> nextOf(type: Class<T>): T = type.cast(run.start(run.await {
        generateSequence { shadowOf(run.app).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
    }))

    /** Starts the app again: the stored user's home screen opens, its calls answer 401 and login returns marked expired. */
    private fun nextStartEndsInExpiredLogin(): LandingActivity {
        // The stored user's home is started first; its failing calls then start the landing
        // screen.
        run.launch()
        nextOf(MainActivity::class.java)
        val landing = nextOf(LandingActivity::class.java)
        // The !! fails the test when the landing screen holds no fragment tagged "SignInFragment".
        val login = landing.supportFragmentManager.findFragmentByTag("SignInFragment")!!
        assertTrue(login.requireArguments().getBoolean("session_expired_extra"))
        return landing
    }

    @Test
    fun endedSessionBringsLoginBackAsExpiredAndLoggingInAgainWorks() {
        run.logIn(STAFF, STAFF_PASSWORD)
        // The session is ended only after registration, so the later assertion can show that
        // logging in again keeps exactly one device row.
        run.until { devices().isNotEmpty() }
        run.server.endSessions()
        val landing = nextStartEndsInExpiredLogin()
        run.logIn(landing, STAFF, STAFF_PASSWORD)
        nextOf(MainActivity::class.java)
        assertEquals(1, devices().size)
    }

    @Test
    fun sessionEndingAfterTheUserLeftAndCameBackBringsLoginBack() {
        run.pushToken()
        run.logIn(run.launch(), STAFF, STAFF_PASSWORD)
        val home = run.nextController(MainActivity::class.java)
        // Walks the home screen through leaving and coming back before the broadcast. This way the
        // reaction to "token_expired" is tested on a screen that has been through a stop and
        // restart.
        home.pause().stop().restart().start().resume()
        LocalBroadcastManager.getInstance(run.app).sendBroadcast(Intent("token_expired"))
        nextOf(LandingActivity::class.java)
    }

    @Test
    fun pushMessageShowsItsNotificationWhichOpensTheApp() {
        run.logIn(STAFF, STAFF_PASSWORD)
        // "google.message_id" and "message" are the only data keys the service gets here; the
        // notification's text must come from "message".
        val message = Bundle().apply {
            putString("google.message_id", "m-1")
            putString("message", "Ava earned a merit")
        }
        // setupService creates the service through its lifecycle, and onMessageReceived is called
        // directly with a RemoteMessage built from the bundle.
        Robolectric.setupService(HeroMessagingService::class.java).onMessageReceived(RemoteMessage(message))
        val shown = shadowOf(run.app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Hero", shown.extras.getString("android.title"))
        assertEquals("Ava earned a merit", shown.extras.getCharSequence("android.bigText").toString())
        // The notification's intent opens the landing screen, which then forwards the stored staff
        // user to MainActivity.
        shown.contentIntent.send()
        assertTrue(run.next() is LandingActivity)
        assertTrue(run.next() is MainActivity)
    }
}
