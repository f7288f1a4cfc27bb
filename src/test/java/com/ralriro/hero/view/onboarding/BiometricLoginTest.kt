/*
 * One end-to-end test of fingerprint login. After a password login on a device that reports
 * biometrics available, the app offers a prompt to add fingerprint login, and accepting it leads
 * to the student screen. Once run.server ends the sessions, the next launch opens the student
 * screen, which is sent back to the landing screen. There a second prompt logs the student in, and
 * the student screen opens again.
 */
package com.ralriro.hero.view.onboarding

import android.app.Activity
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import com.ralriro.hero.AppRun
import com.ralriro.hero.AppRun.Companion.STUDENT
import com.ralriro.hero.AppRun.Companion.STUDENT_PASSWORD
import com.ralriro.hero.view.landing.LandingActivity
import com.ralriro.hero.view.student_ui.StudentUIActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

@RunWith(RobolectricTestRunner::class)
class BiometricLoginTest {
    @get:Rule
    val run = AppRun()

    /** Waits for a biometric prompt other than [last] and returns it. */
    private fun prompt(last: BiometricPrompt? = null): BiometricPrompt =
        run.await { ShadowBiometricPrompt.getCurrentPrompt()?.takeIf { it !== last } }

    /** Starts the next screen of type [T] that the app asks for, passing over others (late answers of earlier screens). */
    private inline fun <reified T : Activity> nextOf(): T = run.start(run.await {
        generateSequence { shadowOf(run.app).nextStartedActivity }.firstOrNull { it.component?.className == T::class.java.name }
    }) as T

    @Test
    fun acceptedBiometricLoginSignsTheNextStartInThroughThePrompt() {
        // The device's BiometricManager shadow is set to report that it can authenticate before
        // login starts.
        Shadow.extract<ShadowBiometricManager>(run.app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        run.pushToken()
        run.logIn(run.launch(), STUDENT, STUDENT_PASSWORD)
        val offer = prompt()
        assertEquals("Add fingerprint login", offer.subtitle)
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // Only the class of the requested activity is checked; it is not started.
        assertEquals(StudentUIActivity::class.java.name, run.await { shadowOf(run.app).nextStartedActivity }.component!!.className)

        // The session runs out: at the next start the student screen's first call sends the app back to log in.
        run.server.endSessions()
        run.launch()
        nextOf<StudentUIActivity>()
        nextOf<LandingActivity>()
        // The second prompt must be a different object from the enrollment one, and it asks to log
        // in instead of offering to add the fingerprint.
        assertEquals("Log in with your fingerprint", prompt(offer).subtitle)
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        nextOf<StudentUIActivity>()
    }
}
