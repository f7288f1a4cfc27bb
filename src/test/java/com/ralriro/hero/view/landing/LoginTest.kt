package com.ralriro.hero.view.landing

import com.ralriro.hero.AppRun
import com.ralriro.hero.AppRun.Companion.STAFF
import com.ralriro.hero.AppRun.Companion.STAFF_PASSWORD
import com.ralriro.hero.view.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val run = AppRun()

    @Test
    fun staffLogsIn() {
        val home = run.logIn(STAFF, STAFF_PASSWORD)
        assertTrue(home is MainActivity)
    }
}
