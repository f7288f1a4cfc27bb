/*
 * Robolectric tests of sign-up from a scanned code. openScanner follows the login screen's
 * create_account link to the scanner. read hands a code to the scanner fragment's listener
 * directly, and signUpForm reads a known code to reach the password form. The tests change
 * run.server's SignUps row and check the Users row the create call adds, the toasts for a used,
 * unknown or unreachable code, and that the button comes back on after each failure.
 */
package com.ralriro.hero.view.onboarding

import android.Manifest
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ralriro.hero.AppRun
import com.ralriro.hero.R
import com.ralriro.hero.offline
import com.ralriro.hero.view.scanner.CameraScannerFragment
import com.ralriro.hero.view.student_ui.StudentUIActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @get:Rule
    val run = AppRun()

    /** From the login screen's "create account" link to the sign-up scanner. */
    private fun openScanner(): OnboardingScannerActivity {
        // The camera permission is granted up front, so no permission step stands between the link
        // and the scanner.
        shadowOf(run.app).grantPermissions(Manifest.permission.CAMERA)
        run.pushToken()
        run.launch().findViewById<View>(R.id.create_account).performClick()
        return run.next() as OnboardingScannerActivity
    }

    /** The code that the camera scanner read from the sign-up sheet (ML Kit's part: see ScannerTest). */
    private fun OnboardingScannerActivity.read(code: String) =
        (supportFragmentManager.findFragmentByTag("ScannerFragment") as CameraScannerFragment).scannerListener.onCodeScanned(code)

    private fun signUpForm(): OnboardingActivity {
        openScanner().read("JOIN-100203")
        return run.next() as OnboardingActivity
    }

    @Test
    fun studentCreatesAnAccountFromTheSignUpCode() {
        val form = signUpForm()
        assertEquals("noah.brown@riverside.test", form.findViewById<TextView>(R.id.student_email).text.toString())
        val password = form.findViewById<EditText>(R.id.password)
        val button = form.findViewById<Button>(R.id.login_btn)
        // The first password does not meet the criteria: the button stays off and the criteria
        // text shows. The second one enables it.
        password.setText("noahbrown")
        assertFalse(button.isEnabled)
        assertEquals(form.getString(R.string.create_password_criteria), form.findViewById<TextView>(R.id.info).text.toString())
        password.setText("Noah2024")
        assertTrue(button.isEnabled)
        button.performClick()
        assertTrue(run.next() is StudentUIActivity)
        // The create call adds a Users row for the scanned student, carrying that student's id.
        assertEquals(203, run.server.rows("Users").single { it["UserCode"].asString == "noah.brown@riverside.test" }["StudentId"].asInt)
    }

    @Test
    fun usedSignUpCodeIsRefusedWithItsMessage() {
        val form = signUpForm()
        // the sheet's code was used meanwhile (on another phone, say)
        run.server.rows("SignUps").single().addProperty("Status", 1)
        form.findViewById<EditText>(R.id.password).setText("Noah2024")
        form.findViewById<Button>(R.id.login_btn).performClick()
        run.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(form.getString(R.string.invalid_account_token), ShadowToast.getTextOfLatestToast())
        // After a refusal, the button is enabled again so the student can retry.
        assertTrue(form.findViewById<Button>(R.id.login_btn).isEnabled)
    }

    @Test
    fun withoutNetworkTheScannerAndTheFormShowTheGenericMessage() {
        val scanner = openScanner()
        // The wait for the toast stays inside offline, so the failure happens while the server
        // cannot be reached.
        offline { scanner.read("JOIN-100203"); run.until { ShadowToast.getTextOfLatestToast() != null } }
        assertEquals(scanner.getString(R.string.onboarding_error_generic), ShadowToast.getTextOfLatestToast())
        // signUpForm opens a fresh scanner online for the second half of the test.
        val form = signUpForm()
        form.findViewById<EditText>(R.id.password).setText("Noah2024")
        // Reset so the scanner's earlier toast cannot satisfy the next wait.
        ShadowToast.reset()
        offline { form.findViewById<Button>(R.id.login_btn).performClick(); run.until { ShadowToast.getTextOfLatestToast() != null } }
        assertEquals(form.getString(R.string.onboarding_error_generic), ShadowToast.getTextOfLatestToast())
        assertTrue(form.findViewById<Button>(R.id.login_btn).isEnabled)
    }

    @Test
    fun unknownSignUpCodeShowsItsMessageAndKeepsScanning() {
        val scanner = openScanner()
        scanner.read("JOIN-999")
        run.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(scanner.getString(R.string.invalid_account_token), ShadowToast.getTextOfLatestToast())
        // An unknown code leaves the scanner open, and nothing else is started.
        assertFalse(scanner.isFinishing)
        assertNull(shadowOf(run.app).nextStartedActivity)
    }

    @Test
    fun noCodeLinkShowsItsHelp() {
        val scanner = openScanner()
        scanner.findViewById<View>(R.id.no_code_text).performClick()
        // The link's dialog is read only after run.idle has run.
        run.idle()
        assertEquals(scanner.getString(R.string.no_code_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }
}
