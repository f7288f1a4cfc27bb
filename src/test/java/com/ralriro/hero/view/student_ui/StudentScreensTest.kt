/*
 * Robolectric tests that sign in as the student account through the AppRun rule and check the
 * student home, its Actions and Recognitions tabs, the history and passport screens, the new-tier
 * dialog, retry after a failed load, recreation, the view model's live data, log-out and the
 * greeting. Each test starts from home(), which logs in and waits until the tier name is bound.
 * Rows of run.server are edited in place to set up a case, either before the first load or between
 * loads. Small helpers read views by id on an activity or on a tab fragment's view, and show()
 * switches the bottom navigation and idles. Waits go through run.until and run.await, except where
 * the main looper is idled for a set time.
 */
package com.ralriro.hero.view.student_ui

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralriro.hero.AppRun
import com.ralriro.hero.text
import com.ralriro.hero.rows
import com.ralriro.hero.AppRun.Companion.STUDENT
import com.ralriro.hero.AppRun.Companion.STUDENT_PASSWORD
import com.ralriro.hero.R
import com.ralriro.hero.dialog.TierDialogFragment
import com.ralriro.hero.model.Response
import com.ralriro.hero.view.landing.LandingActivity
import com.ralriro.hero.view.student_ui.presenter.StudentUIViewModel
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.time.Duration
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StudentScreensTest {
    @get:Rule
    val run = AppRun()

    /**
     * An id missing from the activity's layout makes this throw, since the view found is not
     * null-checked.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * True only when the image view holds a BitmapDrawable that has a bitmap; any other drawable,
     * or none, gives false.
     */
    private fun Activity.hasBitmap(id: Int) = (findViewById<ImageView>(id).drawable as? BitmapDrawable)?.bitmap != null


    /** Ava (positive 1, balance -2) logs in; her home shows once her points are bound. */
    private fun home(): StudentUIActivity = (run.logIn(STUDENT, STUDENT_PASSWORD) as StudentUIActivity)
        .also { home -> run.until { home.findViewById<TextView?>(R.id.tier_name)?.text?.isNotEmpty() == true } }

    /**
     * Null until the profile fragment has been added under this tag; callers that apply !! rely on
     * home() having bound it.
     */
    private fun StudentUIActivity.profile(): Fragment? = supportFragmentManager.findFragmentByTag("StudentUIFragment")

    /** The view of the home's Actions or Recognitions tab. */
    private inline fun <reified T : Fragment> StudentUIActivity.tab(): View =
        profile()!!.childFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    /**
     * Setting selectedItemId acts like a tap on that item, and run.idle lets the screen switch it
     * starts take effect before the caller looks up views of the new screen.
     */
    private fun StudentUIActivity.show(item: Int) {
        findViewById<BottomNavigationView>(R.id.bottom_nav_menu).selectedItemId = item
        run.idle()
    }

    @Test
    fun homeShowsGreetingPictureTierBalancePointsAndProgress() {
        val home = home()
        // The greeting's word depends on the device clock, so any of the three is accepted here;
        // theGreetingFollowsTheHourOfDay fixes the hour.
        assertTrue(home.findViewById<Toolbar>(R.id.toolbar).title.matches(Regex("Good (morning|afternoon|evening), Ava")))
        assertNotNull(home.findViewById<ImageView>(R.id.student_img).drawable)
        assertEquals("Bronze", home.text(R.id.tier_name))
        assertEquals("-2", home.text(R.id.points_balance))
        assertEquals("1", home.text(R.id.total_points))
        assertEquals("4 points to unlock Silver", home.text(R.id.points_counter))
        // Moves the main looper's clock two seconds ahead and runs what falls due, so work posted
        // with a shorter delay has finished before the bar is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(20, home.findViewById<ProgressBar>(R.id.progressBar).progress)
        // A first visit has no earlier tier to compare with.
        assertNull(home.profile()!!.childFragmentManager.findFragmentByTag("StudentUINewTierDialog"))
    }

    @Test
    fun aTierChangedSinceTheLastVisitShowsTheTierDialog() {
        // This first visit gives the next launch an earlier tier to compare with.
        home()
        // The school lowers Silver's target to Ava's one positive point before she opens the app again.
        run.server.rows("PointsTiers").first { it["Name"].asString == "Silver" }.addProperty("Target", 1)
        // A new launch, not a recreation: the activity read from run.next() is the one expected to
        // show the dialog.
        run.launch()
        val again = run.next() as StudentUIActivity
        // The lookup goes through nullable calls because the profile and its dialog exist only
        // once the new load is done; await's result is then used as non-null.
        val dialog = run.await { again.profile()?.childFragmentManager?.findFragmentByTag("StudentUINewTierDialog") as TierDialogFragment? }
        assertEquals("Silver", dialog.requireView().text(R.id.tier_name))
        // The home itself is bound to the new tier too, not only the dialog.
        assertEquals("Silver", again.text(R.id.tier_name))
    }

    @Test
    fun anActionOpensItsDetailWithBarcodeAndNotes() {
        // Done before home() so that the Actions tab's first load already carries the note.
        run.server.rows("DisciplinaryEntries").first { it["Id"].asInt == 901 }.addProperty("Notes", "Bring your lunch")
        val home = home()
        // singleOrNull gives null for an empty list and for more than one row, so only a list of
        // exactly one action ends the wait.
        val row = run.await { home.tab<StudentActionsFragment>().findViewById<RecyclerView>(R.id.recycler_view).rows().singleOrNull() }
        assertEquals("Lunch Detention", row.text(R.id.action_title))
        // The click opens the detail as another activity, which run.next() is then read as.
        row.performClick()
        val detail = run.next()
        assertTrue(detail.hasBitmap(R.id.student_barcode))
        // The seven texts are compared as one list, so a failure shows every field at once.
        assertEquals(listOf("Ava Johnson", "Grade 7", "ID 100201", "Lunch Detention", "Disruption", "Bring your lunch", "Thursday, September 5, 2024"),
            listOf(R.id.student_name, R.id.student_grade, R.id.student_id, R.id.behavior_name, R.id.behavior_description,
                R.id.behavior_notes, R.id.behavior_date).map { detail.text(it) })
        assertEquals(View.GONE, detail.findViewById<View>(R.id.message).visibility)
    }

    @Test
    fun theRecognitionsTabListsTheCountsAndOpensTheDetail() {
        val home = home()
        val row = run.await { home.tab<StudentRecognitionsFragment>().findViewById<RecyclerView>(R.id.recycler_view).rows().singleOrNull() }
        assertEquals("Helping Others: 1", row.text(R.id.recognition_counter))
        row.performClick()
        val detail = run.next()
        assertEquals("Way to go, Ava!", detail.text(R.id.header))
        assertEquals(listOf("Helping Others", "1"), listOf(detail.text(R.id.recognition_name), detail.text(R.id.recognition_counter)))
    }

    @Test
    fun historyListsTheBehaviourHistoryAndThePassportShowsTheStudent() {
        val home = home()
        home.show(R.id.history_fragment)
        val table = home.findViewById<TableLayout>(R.id.table)
        // Rows are added to the table only after the history loads, so the wait is on the child
        // count rather than on the tab switch.
        run.until { table.childCount > 0 }
        assertEquals(listOf("September 3, 2024", "Helping Others"), listOf(table.getChildAt(0).text(R.id.date), table.getChildAt(0).text(R.id.track)))
        // The history screen shows the same tier as the home.
        assertEquals("Bronze", home.text(R.id.student_level))

        home.show(R.id.passport_fragment)
        // As on the action detail, the passport's barcode must be an actual bitmap.
        assertTrue(home.hasBitmap(R.id.student_barcode))
        assertEquals(listOf("Ava Johnson", "Grade 7", "ID 100201", "Bronze"),
            listOf(R.id.student_name, R.id.student_grade, R.id.student_id, R.id.student_tier).map { home.text(it) })
    }

    @Test
    fun aFailedLoadOffersRetryAndRetryLoadsAgain() {
        // The server cannot answer Ava's actions while her entry names an action it does not know.
        val entry = run.server.rows("DisciplinaryEntries").first { it["Id"].asInt == 901 }
        // Set before home() so that the Actions tab's very first load fails.
        entry.addProperty("DisciplinaryActionId", "99")
        val home = home()
        val actions = home.tab<StudentActionsFragment>()
        // Waits for the error layout, then checks that the list is hidden in its place.
        run.until { actions.findViewById<View>(R.id.layout_error).visibility == View.VISIBLE }
        assertEquals(View.GONE, actions.findViewById<View>(R.id.recycler_view).visibility)

        // A known action is put back before Retry is pressed, so a row can only come from the
        // retried load.
        entry.addProperty("DisciplinaryActionId", "1")
        actions.findViewById<View>(R.id.button_retry).performClick()
        val row = run.await { actions.findViewById<RecyclerView>(R.id.recycler_view).rows().singleOrNull() }
        assertEquals("Lunch Detention", row.text(R.id.action_title))
        // The error layout must be hidden again once the retried load succeeds.
        assertEquals(View.GONE, actions.findViewById<View>(R.id.layout_error).visibility)
    }

    @Test
    fun aRecreatedHomeFinishesItsLoadAndItsTabsStillSwitch() {
        val home = home()
        // Recreated before the student user answers, as when the screen turns at the start.
        val io = TestScheduler()
        // Every Schedulers.io() asked for from here on is this TestScheduler, which holds queued
        // work until triggerActions, so the loads started by setup() are still pending when
        // recreate() runs.
        RxJavaPlugins.setIoSchedulerHandler { io }
        // reset() in finally puts the normal schedulers back even if building fails, so later
        // loads, here and in other tests, run as usual.
        val controller = try { Robolectric.buildActivity(StudentUIActivity::class.java, home.intent).setup().recreate() } finally { RxJavaPlugins.reset() }
        // Runs the held work on this thread after the first activity is gone, so its answers must
        // reach the recreated one.
        io.triggerActions()
        run.until { controller.get().findViewById<TextView?>(R.id.tier_name)?.text?.isNotEmpty() == true }
        // The destroyed first activity must leave no loading dialog behind.
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("StudentLoadingDialog"))

        // A second recreate, with loads now on the normal io scheduler, checks that tab switching
        // still works after recreation.
        controller.recreate().get().show(R.id.history_fragment)
        val table = controller.get().findViewById<TableLayout>(R.id.table)
        run.until { table.childCount > 0 }
        assertEquals("Helping Others", table.getChildAt(0).text(R.id.track))
    }

    @Test
    fun eachLoadAnswersTheLiveDataItStartedAfterANewerLoadOrAReset() {
        // A ViewModelProvider on the activity gives the same view model instance that the screen
        // holds.
        val model = ViewModelProvider(home()).get(StudentUIViewModel::class.java)
        val positive = model.observeBehaviorHistory(201, 1)
        val negative = model.observeBehaviorHistory(201, 2)
        // Both loads were started before the reset, so each must still answer the LiveData it
        // returned, with its own data.
        model.resetLiveData()
        // Waits for both; an answer dropped because of the reset or the newer load would leave one
        // of them without a success.
        run.until { listOf(positive, negative).all { it.value?.status == Response.Status.SUCCESS } }
        // The first is the positive history and the second the negative, each with a single entry.
        assertEquals(listOf("Helping Others", "Disruption"), listOf(positive, negative).map { it.value!!.data!!.single().codeName })
    }

    @Test
    fun logOutFromTheStudentsMenuReturnsToLogin() {
        val home = home()
        // Clicks the options-menu item as if the user picked it, which starts log-out.
        shadowOf(home).clickMenuItem(R.id.student_settings)
        val landing = run.next()
        assertTrue(landing is LandingActivity)
        // The username field shows that the landing activity has its login form up.
        assertNotNull(landing.findViewById<View>(R.id.input_username))
        // The home must be finishing so that it is not left under the landing screen.
        assertTrue(home.isFinishing)
    }

    @Test
    fun theGreetingFollowsTheHourOfDay() {
        // TimeZone.setDefault is global to the JVM, so the zone is saved here and put back in
        // finally for the tests that follow.
        val zone = TimeZone.getDefault()
        try {
            val home = home()
            for ((hour, greeting) in listOf(8 to "Good morning", 14 to "Good afternoon", 20 to "Good evening")) {
                // The device's zone is set so that its clock reads that hour now.
                val offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).hour + 12, 24) - 12
                TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)))
                // Leaving the profile and coming back has its title set again under the new zone.
                home.show(R.id.passport_fragment)
                home.show(R.id.profile_fragment)
                assertEquals("$greeting, Ava", home.findViewById<Toolbar>(R.id.toolbar).title)
            }
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
